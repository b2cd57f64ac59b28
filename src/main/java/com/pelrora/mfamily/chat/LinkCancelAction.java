/*
 * Success step of cancelLinkInvite: on the server's reply it deletes the link invite by network id
 * from storage and from the cache, notifies listeners, then reports success to the callback.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class LinkCancelAction implements Action1 {

    private final LinkInviteManager linkInviteManager;
    private final long networkId;
    private final LinkInviteCallback callback;

    LinkCancelAction(LinkInviteManager linkInviteManager, long networkId, LinkInviteCallback callback) {
        this.linkInviteManager = linkInviteManager;
        this.networkId = networkId;
        this.callback = callback;
    }

    @Override
    public final void call(Object result) {
        this.linkInviteManager.onLinkInviteCancelled(this.networkId, this.callback);
    }
}
