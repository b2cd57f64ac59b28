/*
 * An RxJava action that gets the loaded country list, stores it on PhoneNumberPresenter, and then
 * preselects a country. If the presenter already holds a number, it parses that number with
 * libphonenumber, picks the country whose phone code equals the parsed calling code, and shows the
 * national part. With no stored number, it falls back to the device's country code through
 * selectCountryByName.
 */
package com.pelrora.mfamily.ui.views;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.fragments.approved_contacts.EditDeviceContactFragment;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;

import java.util.ArrayList;

import rx.functions.Action1;

final class CountryListLoadedCallback implements Action1 {
    private final PhoneNumberPresenter presenter;

    CountryListLoadedCallback(final PhoneNumberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Object list) {
        // Replaces the presenter's list even when no view is attached, so a later showCountryList
        // call presents it.
        presenter.countries = (ArrayList<Country>) list;
        if (presenter.number != null && !presenter.number.isEmpty()) {
            // When no view is attached, nothing is shown for a stored number. The list assigned
            // above still stays on the presenter.
            if (presenter.isViewAttached()) {
                try {
                    final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    final String rawNumber = presenter.number;
                    // "ZZ" means no default region: the leading "+" makes the number carry its own country code
                    final Phonenumber.PhoneNumber protoNumber = phoneUtil.parse("+"
                            + (rawNumber.startsWith("+") ? rawNumber.substring(1, rawNumber.length()) : rawNumber), "ZZ");
                    // Holds the numeric calling code, not an ISO code. For example, "447700900123"
                    // is parsed as "+447700900123" and gives "44", with national number
                    // 7700900123.
                    final String countryIso = String.valueOf(protoNumber.getCountryCode());
                    Country country = null;
                    if (presenter.isViewAttached()) {
                        // The first country whose phone code matches wins. If none matches,
                        // showSelectedCountry is called with null.
                        for (Country c : presenter.countries) {
                            if (c.getPhoneCode().equalsIgnoreCase(countryIso)) {
                                country = c;
                                break;
                            }
                        }
                        presenter.getView().showSelectedCountry(country);
                    }
                    String number = String.valueOf(protoNumber.getNationalNumber());
                    presenter.getView().showNumber(number);
                } catch (NumberParseException e) {
                    new StringBuilder("NumberParseException was thrown: ").append(e.toString());
                    CrashLogger.logDebug(EditDeviceContactFragment.class.getSimpleName());
                    // When parsing fails, the stored number is shown exactly as entered.
                    presenter.getView().showNumber(String.valueOf(presenter.number));
                }
            }
        } else {
            // Reached when the stored number is null or empty. The device country code is matched
            // against each Country's ISO code, ignoring case.
            String countryCode = DeviceUtils.getCountryCode(MFamilyApplication.getInstance());
            presenter.selectCountryByName(countryCode);
        }
    }
}
