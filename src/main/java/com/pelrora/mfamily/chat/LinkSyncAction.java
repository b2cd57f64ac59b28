package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Notifies link listeners after link invites matching stored invites were deleted.
 */
final class LinkSyncAction implements b_2 {

    private final LinkInviteManager linkInviteManager;

    LinkSyncAction(LinkInviteManager linkInviteManager) {
        this.linkInviteManager = linkInviteManager;
    }

    @Override
    public final void call(Object result) {
        this.linkInviteManager.onDataRefresh();
    }
}
