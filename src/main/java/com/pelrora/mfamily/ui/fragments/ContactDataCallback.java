/*
 * Callback that hands back a contact's country code, number and name once they are entered.
 */
package com.pelrora.mfamily.ui.fragments;

public interface ContactDataCallback {

    void onDataEntered(String countryCode, String number, String name);

}
