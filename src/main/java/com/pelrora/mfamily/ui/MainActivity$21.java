/*
 * Click listener that does three things in order: calls access$4800 with 8, hides the menu, and
 * refreshes the circle header.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

final class MainActivity$21 implements View.OnClickListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$21(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.access$4800(this.activity, 8);
        this.activity.hideMenu();
        this.activity.updateCircleHeader();
    }
}
