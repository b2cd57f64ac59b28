/*
 * Click listener that ignores the view and calls MainActivity.access$6300, the same call made when
 * a Facebook login is cancelled or fails.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.ui.views.SafeClickListener;

final class MainActivity$13 extends SafeClickListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$13(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSafeClick(View ignore) {
        MainActivity.access$6300(this.activity);
    }
}
