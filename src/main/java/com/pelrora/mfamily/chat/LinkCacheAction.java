/*
 * Observable body that caches and stores a list of link invites when it is subscribed;
 * saveLinkInvites runs it on the database thread, and it emits nothing.
 */
package com.pelrora.mfamily.chat;

import rx.Observable;

import java.util.List;

final class LinkCacheAction implements Observable.OnSubscribe {

    private final LinkInviteManager linkInviteManager;
    private final List links;

    LinkCacheAction(LinkInviteManager linkInviteManager, List links) {
        this.linkInviteManager = linkInviteManager;
        this.links = links;
    }

    @Override
    public final void call(Object subscriber) {
        this.linkInviteManager.cacheLinkInvites(this.links);
    }
}
