/*
 * Callback that receives the Country item the user picked from a list.
 */
package com.pelrora.mfamily.ui.callbacks;

import com.pelrora.mfamily.ui.adapters.listitem.Country;

public interface CountrySelectListener {
    void onCountrySelected(Country country);
}
