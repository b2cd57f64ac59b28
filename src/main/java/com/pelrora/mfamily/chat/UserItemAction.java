/*
 * Rx action that ignores the emitted value and asks the stored UserManager to remove the stored
 * user locally. UserLoadAction subscribes it after reassigning the user's devices.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.UserItem;

import rx.functions.Action1;

final class UserItemAction implements Action1 {
    private final UserManager controller;
    private final UserItem userItem;

    UserItemAction(final UserManager userManager, final UserItem userItem) {
        controller = userManager;
        this.userItem = userItem;
    }

    @Override
    public final void call(final Object o) {
        controller.removeUserLocally(userItem);
    }
}
