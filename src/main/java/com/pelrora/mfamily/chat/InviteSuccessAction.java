/*
 * Success step of inviteUserToCircles: the invite list returned by the server is saved through
 * saveRemoteInvites with empty options.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import java.util.List;

import rx.functions.Action1;

final class InviteSuccessAction implements Action1 {

    private final InviteCache inviteManager;

    @Override
    public final void call(Object result) {
        this.inviteManager.saveRemoteInvites((List) result, new Bundle());
    }

    InviteSuccessAction(InviteCache inviteManager) {
        this.inviteManager = inviteManager;
    }
}
