/*
 * Runnable that hands the activity's current circleHeader back to showCircleHeader.
 */
package com.pelrora.mfamily.ui;

final class MainActivity$16 implements Runnable {
    final /* synthetic */ MainActivity activity;

    MainActivity$16(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.showCircleHeader(this.activity.circleHeader);
    }
}
