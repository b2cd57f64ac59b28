/*
 * Mosby presenter holding the country list and the last accepted number. CountryListLoadedCallback
 * and PhoneNumberEditorActionListener write these package-private fields directly. The list starts
 * empty until the callback replaces it.
 */
package com.pelrora.mfamily.ui.views;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelrora.mfamily.ui.adapters.listitem.Country;

import java.util.ArrayList;

public final class PhoneNumberPresenter extends MvpBasePresenter<PhoneNumberCallbacks> {
    ArrayList<Country> countries = new ArrayList<>();
    String number;

    /**
     * Matches the given code against each country's ISO code, ignoring case. The first match wins,
     * and null is shown when nothing matches or the list is still empty.
     */
    final void selectCountryByName(String countryCode) {
        if (!isViewAttached()) {
            return;
        }
        Country country = null;
        for (Country c : countries) {
            if (c.getIsoCode().equalsIgnoreCase(countryCode)) {
                country = c;
                break;
            }
        }
        getView().showSelectedCountry(country);
    }

    public final void showCountryList() {
        if (!isViewAttached()) {
            return;
        }
        getView().showCountries(countries);
    }
}
