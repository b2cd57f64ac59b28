/*
 * Success step of sendInvites. It logs an analytics event, tells the circle controller that an
 * invite went out for the circle, and saves the returned invites through saveRemoteInvites with
 * the dependent_user option set. Only then does it call onFinish, so the callback sees the invites
 * already stored.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.pelrora.mfamily.network.ResultCallback;

import java.util.List;

import rx.functions.Action1;

final class SendInviteAction implements Action1 {

    private final InviteCache inviteManager;
    private final Long circleId;
    private final ResultCallback callback;

    @Override
    public final void call(Object response) {
        InviteCache inviteManager = this.inviteManager;
        Long circleId = this.circleId;
        ResultCallback callback = this.callback;
        List result = (List) response;
        FlurryAgent.logEvent("Circle Invite Sent");
        ControllersProvider.getInstance().getCircleController().notifyInviteSent(circleId.longValue());
        Bundle options = new Bundle();
        // Marks these saves as made for a dependent user; the flag travels in the options Bundle
        // through saveRemoteInvites to saveAndNotify.
        options.putBoolean("dependent_user", true);
        inviteManager.saveRemoteInvites(result, options);
        if(callback != null) {
            callback.onFinish();
        }
    }

    SendInviteAction(InviteCache inviteManager, Long circleId, ResultCallback callback) {
        this.inviteManager = inviteManager;
        this.circleId = circleId;
        this.callback = callback;
    }
}
