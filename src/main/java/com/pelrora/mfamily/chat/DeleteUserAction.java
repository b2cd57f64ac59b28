package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * The server removed the user from the circle: the local circle follows.
 */
final class DeleteUserAction implements Action1<Object> {
    private final CircleManager circleManager;
    private final long userId;
    private final long circleId;

    DeleteUserAction(CircleManager circleManager, long userId, long circleId) {
        this.circleManager = circleManager;
        this.userId = userId;
        this.circleId = circleId;
    }

    /**
     * The emitted value is ignored; only the ids captured at construction count.
     */
    @Override
    public final void call(Object ignored) {
        circleManager.onUserRemoved(userId, circleId);
    }
}
