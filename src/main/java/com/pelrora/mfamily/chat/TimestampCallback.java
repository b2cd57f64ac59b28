/*
 * Rx action that discards the emitted value and calls onChatResumed on the XmppChatController with
 * the timestamp fixed at construction, not one read at call time.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class TimestampCallback implements Action1 {
    private final XmppChatController chatManager;
    private final long timestamp;

    TimestampCallback(XmppChatController chatManager, long timestamp) {
        this.chatManager = chatManager;
        this.timestamp = timestamp;
    }

    @Override
    public final void call(Object obj) {
        this.chatManager.onChatResumed(this.timestamp);
    }
}
