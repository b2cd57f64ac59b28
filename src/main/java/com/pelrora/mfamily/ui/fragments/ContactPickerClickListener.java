/*
 * Click listener whose single action is finishPicker on the contact picker fragment, whichever
 * view it is attached to.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

final class ContactPickerClickListener implements View.OnClickListener {
    private final ContactPickerFragment fragment;

    ContactPickerClickListener(ContactPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishPicker();
    }
}
