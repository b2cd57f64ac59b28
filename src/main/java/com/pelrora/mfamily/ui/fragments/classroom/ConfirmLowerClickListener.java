/*
 * Click listener for the Yes button of the no-enabled-interval dialog; it calls
 * onReminderConfirmed, which navigates back without saving.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.view.View;

final class ConfirmLowerClickListener implements View.OnClickListener {

    private final ClassroomModeFragment fragment;


    ConfirmLowerClickListener(ClassroomModeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        fragment.onReminderConfirmed();
    }
}
