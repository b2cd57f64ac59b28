/*
 * Add-button handler. It builds the full number from the dialling code and the field, then passes
 * it to the presenter's save, which validates it.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import android.view.View;

final class SendClickListener
    implements android.view.View.OnClickListener
{

    private final AddSosPhoneFragment fragment;

    public final void onClick(View view)
    {
        AddSosPhoneFragment addsosphonefragment = fragment;
        ((AddSosPhonePresenter)addsosphonefragment.getPresenter()).saveSosPhone(addsosphonefragment.getFullPhoneNumber());
    }

    SendClickListener(AddSosPhoneFragment addsosphonefragment)
    {
        fragment = addsosphonefragment;
    }
}
