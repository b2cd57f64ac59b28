/*
 * Click handler for the dialing-code label that opens the country chooser through
 * EditDeviceContactFragment.onChooseCountryClicked.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.view.View;

final class CountryClickListener implements View.OnClickListener {
    private final EditDeviceContactFragment fragment;

    CountryClickListener(EditDeviceContactFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onClick(View view) {
        fragment.onChooseCountryClicked();
    }
}
