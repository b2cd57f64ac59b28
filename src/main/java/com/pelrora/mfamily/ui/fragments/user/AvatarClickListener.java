/*
 * Opens the photo picker of the dependent user edit screen when the avatar it is attached to is
 * clicked.
 */
package com.pelrora.mfamily.ui.fragments.user;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {

    private final ManageDependentUserFragment fragment;

    AvatarClickListener(ManageDependentUserFragment manageDependentUserFragment) {
        fragment = manageDependentUserFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openImagePicker();
    }
}
