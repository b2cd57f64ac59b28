/*
 * An Rx Action1 that discards the emitted value and calls stopRefresh on the ChatFragment it was
 * built with.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class ChatRefreshAction implements Action1<Object> {
    private final ChatFragment f;

    ChatRefreshAction(ChatFragment f) {
        this.f = f;
    }

    @Override
    public final void call(Object o) {
        f.stopRefresh();
    }
}
