/*
 * Error step of syncFromServer: any failure is reported through reportServerError as code 500.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class SyncErrorAction implements Action1 {

    private final InviteCache inviteManager;

    @Override
    public final void call(Object error) {
        this.inviteManager.reportServerError();
    }

    SyncErrorAction(InviteCache inviteManager) {
        this.inviteManager = inviteManager;
    }
}
