package com.pelrora.mfamily.ui.settings;

import android.view.View;

/**
 * Toolbar save-button handler: each click makes the account screen check the name and send the
 * profile update.
 */
final class SaveClickListener implements View.OnClickListener {
    private final MyAccountFragment fragment;

    SaveClickListener(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View button) {
        fragment.saveProfile();
    }
}
