/*
 * Error handler for the branch invite's circle load. It drops the error value and tells the
 * fragment the load failed.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

final class BranchErrorCallback implements rx.functions.Action1 {

    private final BranchInvitationDetailsFragment fragment;

    BranchErrorCallback(BranchInvitationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object result) {
        fragment.onCircleLoadFailed();
    }
}
