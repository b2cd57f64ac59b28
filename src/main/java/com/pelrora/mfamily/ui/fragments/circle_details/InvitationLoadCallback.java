/*
 * Success handler for the invitation's circle load. It ignores the value and lets the fragment
 * read the cached circle and show it.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

final class InvitationLoadCallback implements rx.functions.Action1 {

    private final InvitationDetailsFragment fragment;

    InvitationLoadCallback(InvitationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object result) {
        this.fragment.loadUsers();
    }
}
