/*
 * Error handler for the invitation's circle load. It casts the value to Throwable for the error
 * dialog and, if the fragment still has an activity, posts the move to the family screen on its UI
 * thread.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import com.pelrora.mfamily.network.ErrorHandler;

final class InvitationErrorCallback implements rx.functions.Action1 {

    private final InvitationDetailsFragment fragment;

    InvitationErrorCallback(InvitationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object result) {
        ErrorHandler.showErrorDialog(fragment.getActivity(), (Throwable) result);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(this.fragment::navigateToFamily);
        }
    }
}
