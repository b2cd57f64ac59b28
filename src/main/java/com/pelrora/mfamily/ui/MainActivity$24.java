/*
 * Drawer listener for MainActivity. Each of its four callbacks passes its arguments unchanged to
 * the current fragment, cast to TitledFragment, but only when a current fragment exists.
 */
package com.pelrora.mfamily.ui;

import android.support.v4.widget.u;
import android.view.View;

import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.utils.AccountUtils;

final class MainActivity$24 implements u {
    final /* synthetic */ MainActivity activity;

    MainActivity$24(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Before passing the call on, this calls access$4800 with 8, hides the menu and hides the soft
     * keyboard.
     */
    @Override
    public final void a(View drawerView) {
        MainActivity.access$4800(this.activity, 8);
        this.activity.hideMenu();
        AccountUtils.hideKeyboard(this.activity);
        TitledFragment fragment = (TitledFragment) this.activity.fragmentNavigator.getCurrentFragment();
        if (fragment != null) {
            fragment.a(drawerView);
        }
    }

    @Override
    public final void b(View drawerView) {
        // A pending runnable is run here, and access$3400 is called straight after it.
        if (this.activity.pendingRunnable != null) {
            this.activity.pendingRunnable.run();
            MainActivity.access$3400(this.activity);
        }
        TitledFragment fragment = (TitledFragment) this.activity.fragmentNavigator.getCurrentFragment();
        if (fragment != null) {
            fragment.b(drawerView);
        }
    }

    @Override
    public final void e_(int newState) {
        TitledFragment fragment = (TitledFragment) this.activity.fragmentNavigator.getCurrentFragment();
        if (fragment != null) {
            fragment.e_(newState);
        }
    }

    /**
     * Unlike the first two callbacks, this one does no work of its own; it only passes the view
     * and the float on.
     */
    @Override
    public final void a(View view, float v) {
        TitledFragment fragment = (TitledFragment) this.activity.fragmentNavigator.getCurrentFragment();
        if (fragment != null) {
            fragment.a(view, v);
        }
    }
}
