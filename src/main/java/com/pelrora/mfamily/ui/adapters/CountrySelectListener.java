/*
 * Callback interface taking the selected Country through onCountrySelected.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.Country;

public interface CountrySelectListener {
    void onCountrySelected(Country country);
}
