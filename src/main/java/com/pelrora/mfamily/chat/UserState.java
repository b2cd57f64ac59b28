/*
 * Mutable holder that pairs a UserItem with active and visible flags. ResultListener2.onLoaded
 * receives these in a map with Long keys.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.UserItem;

public final class UserState {
    public boolean isActive;
    public boolean isVisible;
    public UserItem user;

    public UserState(UserItem userItem, boolean isUserActive, boolean isUserVisible) {
        user = userItem;
        isActive = isUserActive;
        isVisible = isUserVisible;
    }
}
