/*
 * An Rx Action1 that ignores the emitted value and only calls stopRefreshIfAdded on the chat
 * fragment, so any stream can use it as its callback.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class ChatLoadAction implements Action1<Object> {
    private final ChatFragment chatFragment;

    ChatLoadAction(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void call(Object value) {
        chatFragment.stopRefreshIfAdded();
    }
}
