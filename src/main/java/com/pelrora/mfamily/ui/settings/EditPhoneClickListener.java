/*
 * Click handler for the phone edit icon: each click asks the account screen to open the
 * phone-number editing screen.
 */
package com.pelrora.mfamily.ui.settings;

import android.view.View;

final class EditPhoneClickListener implements View.OnClickListener {
    private final MyAccountFragment fragment;

    EditPhoneClickListener(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openPhoneEdit();
    }
}
