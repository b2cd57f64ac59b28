/*
 * Click handler on the dialling code view; it opens the country chooser of the fragment it was
 * built with.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import android.view.View;

final class CountryClickListener
    implements android.view.View.OnClickListener
{

    private final AddSosPhoneFragment fragment;

    public final void onClick(View view)
    {
        fragment.openCountryChooser();
    }

    CountryClickListener(AddSosPhoneFragment addsosphonefragment)
    {
        fragment = addsosphonefragment;
    }
}
