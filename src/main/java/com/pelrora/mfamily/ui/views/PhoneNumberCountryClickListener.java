/*
 * Click handler that asks the layout's PhoneNumberPresenter to show the country list; this does
 * nothing while no view is attached.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

final class PhoneNumberCountryClickListener implements View.OnClickListener {
    private final PhoneNumberLayout layout;

    PhoneNumberCountryClickListener(final PhoneNumberLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        ((PhoneNumberPresenter) layout.getPresenter()).showCountryList();
    }
}
