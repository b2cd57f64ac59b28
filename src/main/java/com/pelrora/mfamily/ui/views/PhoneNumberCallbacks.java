/*
 * Mosby view contract that PhoneNumberPresenter and its listeners drive to show countries, a
 * selected country (possibly null) or a number, and to report the number's readiness.
 */
package com.pelrora.mfamily.ui.views;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.ui.adapters.listitem.Country;

import java.util.ArrayList;

interface PhoneNumberCallbacks extends MvpView {
    void showCountries(ArrayList<Country> countries);

    void showSelectedCountry(Country country);

    void showNumber(String number);

    void onNumberAccepted();

    String getNumber();

    boolean isNumberReady();

    void showInvalidNumber();
}
