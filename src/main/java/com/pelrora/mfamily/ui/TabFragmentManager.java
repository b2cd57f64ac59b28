/*
 * Fragment manager for tab content placed in the main container, with animations turned on.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.carrotrocket.geozilla.R;

public final class TabFragmentManager extends MFragmentManager {

    public TabFragmentManager(FragmentManager fragmentManager, Bundle tagsBundle) {
        super(fragmentManager, tagsBundle, R.id.container, 0);
        setAnimationEnabled(true);
    }

    /**
     * Tabs are switched by showing and hiding fragments rather than adding and removing them, so
     * each fragment stays added and keeps its view across switches.
     */
    @Override
    protected final void showFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.show(fragment);
    }

    @Override
    protected final void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.hide(fragment);
    }
}
