/*
 * Dialog dismiss listener that, however the dialog closes, calls the invitations fragment's
 * post-accept navigation with the adapter and refresh flag captured at construction; the dialog
 * argument is not used.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.DialogInterface;

import com.pelrora.mfamily.ui.adapters.InvitationAdapter;

final class InvitationsDismissListener implements DialogInterface.OnDismissListener {
    private final InvitationsFragment fragment;
    private final InvitationAdapter adapter;
    private final boolean refresh;

    InvitationsDismissListener(InvitationsFragment fragment, InvitationAdapter adapter, boolean refresh) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.navigateAfterAccept(adapter, refresh);
    }
}
