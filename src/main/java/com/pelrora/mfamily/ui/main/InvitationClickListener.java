/*
 * Click listener that carries one invitation id and, on click, hands it to the helper's
 * showInvitation, which marks the notification read and opens the invitation screen.
 */
package com.pelrora.mfamily.ui.main;

import android.view.View;

final class InvitationClickListener implements View.OnClickListener {
    private final MainActivityHelper helper;
    private final long invitationId;

    InvitationClickListener(MainActivityHelper helper, long invitationId) {
        this.helper = helper;
        this.invitationId = invitationId;
    }

    @Override
    public final void onClick(View v) {
        MainActivityHelper helper = this.helper;
        long invitationId = this.invitationId;
        helper.showInvitation(invitationId);
    }
}
