package com.pelrora.mfamily.chat;

import rx.Observable;

import com.pelrora.mfamily.storage.model.CircleItem;

/**
 * Runs removeLinkInvitesForUsers when subscribed. It is scheduled on the database thread by
 * addCircle.
 */
final class CircleLinkAction implements Observable.OnSubscribe {

    private final LinkInviteManager linkInviteManager;
    private final CircleItem circleItem;

    CircleLinkAction(LinkInviteManager linkInviteManager, CircleItem circleItem) {
        this.linkInviteManager = linkInviteManager;
        this.circleItem = circleItem;
    }

    @Override
    public final void call(Object subscriber) {
        this.linkInviteManager.removeLinkInvitesForUsers(this.circleItem);
    }
}
