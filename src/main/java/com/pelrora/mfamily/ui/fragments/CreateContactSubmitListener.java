/*
 * Click listener whose single action is to open the country picker of CreateContactFragment.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

final class CreateContactSubmitListener implements View.OnClickListener {
    private final CreateContactFragment fragment;

    CreateContactSubmitListener(CreateContactFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        fragment.openCountryPicker();
    }
}
