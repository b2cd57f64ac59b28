/*
 * Used as an Rx Action0, so it runs with no input. The UserManager and the user are both captured
 * at construction.
 */
package com.pelrora.mfamily.chat;

import rx.android.schedulers.AndroidSchedulers;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.UserItem;

import rx.functions.Action0;

/**
 * Moves the user's devices to the parent on the database thread's looper, then removes the user
 * locally.
 */
final class UserLoadAction implements Action0 {
    private final UserManager controller;
    private final UserItem userItem;

    UserLoadAction(final UserManager userManager, final UserItem userItem) {
        controller = userManager;
        this.userItem = userItem;
    }

    @Override
    public final void call() {
        final UserManager userManager = controller;
        final UserItem userItem = this.userItem;
        // Devices move from the user's id to its parent id. observeOn the DatabaseThread looper
        // makes UserItemAction run on that thread, and the user is removed only if the
        // reassignment emits a value.
        DeviceRepository.getInstance().reassignDevices(userItem.getUserId(), userItem.getParentId()).observeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper())).subscribe(new UserItemAction(userManager, userItem));
    }
}
