package com.pelrora.mfamily.chat;

import rx.functions.Action1;

/**
 * A failed history page falls back to the history stored for the range.
 */
final class HistoryErrorHandler implements Action1<Throwable> {
    private final LocationController controller;
    private final Long userId;
    private final Integer from;
    private final Integer to;

    HistoryErrorHandler(LocationController controller, Long userId, Integer from, Integer to) {
        this.controller = controller;
        this.userId = userId;
        this.from = from;
        this.to = to;
    }

    /**
     * The cause is not inspected: every failure falls back to the store for the same user and
     * range, null values included.
     */
    @Override
    public final void call(Throwable throwable) {
        controller.onHistoryLoadFailed(userId, from, to);
    }
}
