/*
 * Keyboard action handler for the phone field; it submits the full number to the presenter the
 * same way the add button does.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    private final AddSosPhoneFragment fragment;

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        AddSosPhoneFragment addsosphonefragment = fragment;
        // Only action id 6 submits. Returning false leaves the event unconsumed, so the editor's
        // default handling still runs.
        if (i == 6)
        {
            ((AddSosPhonePresenter)addsosphonefragment.getPresenter()).saveSosPhone(addsosphonefragment.getFullPhoneNumber());
        }
        return false;
    }

    EditorActionListener(AddSosPhoneFragment addsosphonefragment)
    {
        fragment = addsosphonefragment;
    }
}
