/*
 * Posted task that appends a list of items to the chat fragment's icon adapter, and does nothing
 * once the fragment is no longer added to its activity.
 */
package com.pelrora.mfamily.ui.fragments;

import java.util.List;

final class ChatListUpdateRunnable implements Runnable {
    private final ChatFragment fragment;
    private final List items;

    @Override
    public final void run() {
        ChatFragment fragment = this.fragment;
        List items = this.items;
        if (fragment.isAdded()) {
            fragment.chatIconAdapter.addItems(items);
        }
    }

    ChatListUpdateRunnable(ChatFragment chatFragment, List list) {
        fragment = chatFragment;
        items = list;
    }
}
