package com.pelrora.mfamily.chat;

import java.util.List;

import rx.c.b_2;

/**
 * The emitted value must be a List. Otherwise the cast throws before onUserSettingsLoaded runs.
 */
final class ListHandler implements b_2 {
    private final UserManager controller;

    ListHandler(final UserManager userManager) {
        controller = userManager;
    }

    @Override
    public final void call(final Object o) {
        UserManager.onUserSettingsLoaded((List) o);
    }
}
