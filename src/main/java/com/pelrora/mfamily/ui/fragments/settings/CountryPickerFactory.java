package com.pelrora.mfamily.ui.fragments.settings;

import com.pelrora.mfamily.ui.adapters.listitem.Country;

import java.util.ArrayList;

/**
 * Builds a ChooseCountryFragment whose arguments carry the country list under the fragment's own
 * key.
 */
public final class CountryPickerFactory {
    private CountryPickerFactory() {
    }

    public static ChooseCountryFragment create(ArrayList<Country> countries) {
        return ChooseCountryFragment.newInstance(countries);
    }
}
