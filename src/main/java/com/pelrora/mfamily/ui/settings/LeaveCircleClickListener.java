/*
 * Positive-button handler of the leave, delete or cancel-invite confirmation dialog; each click
 * asks the account screen to remove the member.
 */
package com.pelrora.mfamily.ui.settings;

import android.view.View;

final class LeaveCircleClickListener implements View.OnClickListener {
    private final MyAccountFragment fragment;

    LeaveCircleClickListener(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.deleteMember();
    }
}
