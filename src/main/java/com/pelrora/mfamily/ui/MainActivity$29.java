/*
 * Runnable that delays a tab switch. It holds the tab, the fragment and the back-stack flag, and
 * passes them unchanged to performSwitchTo when it runs, so the switch takes place at whatever
 * point this runnable is run.
 */
package com.pelrora.mfamily.ui;

import android.support.v4.app.Fragment;

final class MainActivity$29 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ boolean val$addToBackStack;
    final /* synthetic */ Fragment val$fragment;
    final /* synthetic */ Tab val$tab;

    MainActivity$29(MainActivity mainActivity, Tab tab, Fragment fragment, boolean z) {
        this.activity = mainActivity;
        this.val$tab = tab;
        this.val$fragment = fragment;
        this.val$addToBackStack = z;
    }

    @Override
    public final void run() {
        this.activity.performSwitchTo(this.val$tab, this.val$fragment, this.val$addToBackStack);
    }
}
