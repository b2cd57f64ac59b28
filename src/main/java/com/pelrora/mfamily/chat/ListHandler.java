/*
 * Rx action that casts each emitted value to a List and passes it to the static
 * UserManager.onUserSettingsLoaded.
 */
package com.pelrora.mfamily.chat;

import java.util.List;

import rx.functions.Action1;

final class ListHandler implements Action1 {
    private final UserManager controller;

    ListHandler(final UserManager userManager) {
        controller = userManager;
    }

    @Override
    public final void call(final Object o) {
        UserManager.onUserSettingsLoaded((List) o);
    }
}
