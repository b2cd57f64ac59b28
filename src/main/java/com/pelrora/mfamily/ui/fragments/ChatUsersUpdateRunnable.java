/*
 * Posted task that pushes fresh user data into the chat fragment. It turns the map's values into a
 * map keyed by user id, updates each matching contact row in the icon adapter, redraws that
 * adapter, and passes the same map to the family adapter when one exists.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.ContactRow;

import java.util.Map;

final class ChatUsersUpdateRunnable implements Runnable {
    private final ChatFragment fragment;
    private final Map usersMap;

    @Override
    public final void run() {
        ChatFragment fragment = this.fragment;
        Map usersMap = this.usersMap;
        if (fragment.isAdded()) {
            Map<Long, UserItem> userMap = UserManager.toUserMap(usersMap.values());
            // An empty converted map skips everything, including the redraw.
            if (!userMap.isEmpty()) {
                for (UserItem userItem : userMap.values()) {
                    ContactRow chatItem = fragment.chatIconAdapter.findByUserId(userItem.getUserId());
                    if (chatItem != null) {
                        chatItem.setUser(userItem);
                    }
                }
                fragment.chatIconAdapter.notifyDataSetChanged();
                if (fragment.familyAdapter != null) {
                    fragment.familyAdapter.updateUsers(userMap);
                }
            }
        }
    }

    ChatUsersUpdateRunnable(ChatFragment chatFragment, Map map) {
        fragment = chatFragment;
        usersMap = map;
    }
}
