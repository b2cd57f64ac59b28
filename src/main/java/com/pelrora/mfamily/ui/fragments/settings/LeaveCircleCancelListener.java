package com.pelrora.mfamily.ui.fragments.settings;

import android.content.DialogInterface;

/**
 * Resets the in-progress flag when the leave-circle confirmation is dismissed by cancelling, so
 * the buttons respond again.
 */
final class LeaveCircleCancelListener implements DialogInterface.OnCancelListener {
    private final ManageFamilyFragment fragment;

    LeaveCircleCancelListener(ManageFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Only cancelling (back, or a tap outside the dialog) resets the flag through this
        // listener.
        fragment.clearLeaveRequest();
    }
}
