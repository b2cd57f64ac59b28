/*
 * Save button handler. It calls EditDeviceContactFragment.onSaveClicked, which builds the contact
 * from the inputs and asks the presenter to save it.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    private final EditDeviceContactFragment fragment;

    SaveClickListener(EditDeviceContactFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onClick(View v) {
        fragment.onSaveClicked();
    }
}
