/*
 * Success handler for the branch invite's circle load. It ignores the emitted value and passes the
 * manager and circle id it was built with back to the fragment, which then reads the loaded
 * circle.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import com.pelrora.mfamily.chat.CircleManager;

final class BranchCircleCallback implements rx.functions.Action1 {

    private final long circleId;
    private final CircleManager circleController;
    private final BranchInvitationDetailsFragment fragment;

    BranchCircleCallback(BranchInvitationDetailsFragment fragment, CircleManager circleController, long circleId) {
        this.fragment = fragment;
        this.circleController = circleController;
        this.circleId = circleId;
    }

    @Override
    public final void call(Object result) {
        fragment.onCircleLoaded(circleController, circleId);
    }
}
