/*
 * Click listener, built on SafeClickListener, that passes every click to MainActivity.access$8700
 * and ignores the clicked view.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.ui.views.SafeClickListener;

final class MainActivity$11 extends SafeClickListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$11(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSafeClick(View ignore) {
        MainActivity.access$8700(this.activity);
    }
}
