package com.pelrora.mfamily.chat;

import java.util.List;

import rx.functions.Action1;

/**
 * Hands the stored list and listener to UserManager.onUserSettingsSent. The emitted value and the stored
 * controller are not used.
 */
final class ListAction implements Action1 {
    private final UserManager controller;
    private final List areas;
    private final LifecycleListener listener;

    ListAction(final UserManager userManager, final List list, final LifecycleListener listener) {
        controller = userManager;
        areas = list;
        this.listener = listener;
    }

    @Override
    public final void call(final Object o) {
        UserManager.onUserSettingsSent(areas, listener);
    }
}
