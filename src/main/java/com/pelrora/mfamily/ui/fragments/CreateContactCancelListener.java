/*
 * Click listener whose single action is to open the image picker of CreateContactFragment.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

final class CreateContactCancelListener implements View.OnClickListener {

    private final CreateContactFragment fragment;

    CreateContactCancelListener(CreateContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showImagePicker();
    }
}
