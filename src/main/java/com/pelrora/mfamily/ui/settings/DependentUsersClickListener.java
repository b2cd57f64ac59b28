/*
 * Forwards each click to the account screen, which opens the dependent-users list on top of the
 * current screen.
 */
package com.pelrora.mfamily.ui.settings;

import android.view.View;

final class DependentUsersClickListener implements View.OnClickListener {
    private final MyAccountFragment fragment;

    DependentUsersClickListener(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openDependentUsers();
    }
}
