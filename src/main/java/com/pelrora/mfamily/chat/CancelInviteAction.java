/*
 * Success action for a server cancel request: whatever the response is, it tells the invite cache
 * to drop the invite with the stored id.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class CancelInviteAction implements Action1 {

    private final InviteCache inviteManager;
    private final long circleId;

    CancelInviteAction(InviteCache inviteManager, long circleId) {
        this.inviteManager = inviteManager;
        this.circleId = circleId;
    }

    @Override
    public final void call(Object result) {
        this.inviteManager.onInviteCancelled(this.circleId);
    }
}
