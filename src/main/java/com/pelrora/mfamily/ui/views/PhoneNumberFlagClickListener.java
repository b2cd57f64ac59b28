/*
 * Click handler that asks the layout's PhoneNumberPresenter to show the country list, doing
 * nothing without a view.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

final class PhoneNumberFlagClickListener implements View.OnClickListener {
    private final PhoneNumberLayout layout;

    PhoneNumberFlagClickListener(final PhoneNumberLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        ((PhoneNumberPresenter) layout.getPresenter()).showCountryList();
    }
}
