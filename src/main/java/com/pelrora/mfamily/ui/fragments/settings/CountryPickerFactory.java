package com.pelrora.mfamily.ui.fragments.settings;

import kotlin.TuplesKt;

import com.pelrora.mfamily.ui.adapters.listitem.Country;

import java.util.ArrayList;

import org.jetbrains.anko.support.v4.SupportKt;

/**
 * Builds a ChooseCountryFragment whose arguments carry the country list under the fragment's own
 * key. The cast relies on withArguments returning the same fragment it received.
 */
public final class CountryPickerFactory {
    private CountryPickerFactory() {
    }

    public static ChooseCountryFragment create(ArrayList<Country> countries) {
        return (ChooseCountryFragment) SupportKt.withArguments(
                new ChooseCountryFragment(),
                TuplesKt.to(
                        ChooseCountryFragment.getCountriesKey(),
                        countries
                )
        );
    }
}
