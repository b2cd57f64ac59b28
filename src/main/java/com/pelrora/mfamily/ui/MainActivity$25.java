/*
 * LoadCallback that ends in the chat tab whether or not a circle is found. Both results go through
 * runOnUiThread, so switchTo runs on the UI thread no matter which thread reports the result.
 */
package com.pelrora.mfamily.ui;

final class MainActivity$25 implements LoadCallback {
    final /* synthetic */ MainActivity activity;

    MainActivity$25(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onFound() {
        this.activity.runOnUiThread(new MainActivity$25$1(this));
    }

    @Override
    public final void onNotFound() {
        this.activity.runOnUiThread(new MainActivity$25$2(this));
    }
}
