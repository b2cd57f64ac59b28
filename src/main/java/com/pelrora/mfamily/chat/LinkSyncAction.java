/*
 * Runs on the main thread after link matching emits, so link listeners refresh once matched links
 * have been deleted.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class LinkSyncAction implements Action1 {

    private final LinkInviteManager linkInviteManager;

    LinkSyncAction(LinkInviteManager linkInviteManager) {
        this.linkInviteManager = linkInviteManager;
    }

    @Override
    public final void call(Object result) {
        this.linkInviteManager.onDataRefresh();
    }
}
