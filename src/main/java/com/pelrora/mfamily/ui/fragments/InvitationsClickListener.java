/*
 * Click listener that makes the invitations fragment reload its data; the clicked view is ignored.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

final class InvitationsClickListener implements View.OnClickListener {
    private final InvitationsFragment fragment;

    InvitationsClickListener(InvitationsFragment invitationsFragment) {
        this.fragment = invitationsFragment;
    }

    @Override
    public final void onClick(View button) {
        fragment.reloadData();
    }
}
