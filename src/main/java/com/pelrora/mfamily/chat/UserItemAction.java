package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.UserItem;

import rx.c.b_2;

/**
 * Removes the captured user locally once called. The emitted value is ignored.
 */
final class UserItemAction implements b_2 {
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
