/*
 * Forwards keyboard editor actions from the phone field to EditDeviceContactFragment, whose return
 * value decides whether the event counts as handled.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    private final EditDeviceContactFragment fragment;

    EditorActionListener(EditDeviceContactFragment fragment) {this.fragment = fragment;}

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return fragment.onEditorAction(actionId);
    }
}
