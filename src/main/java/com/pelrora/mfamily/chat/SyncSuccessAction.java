/*
 * Success step of syncFromServer: invites loaded from the server are saved through
 * saveRemoteInvites with empty options.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import java.util.List;

import rx.functions.Action1;

final class SyncSuccessAction implements Action1 {

    private final InviteCache inviteManager;

    @Override
    public final void call(Object result) {
        this.inviteManager.saveRemoteInvites((List) result, new Bundle());
    }

    SyncSuccessAction(InviteCache inviteManager) {
        this.inviteManager = inviteManager;
    }
}
