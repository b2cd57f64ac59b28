/*
 * Rx action that ignores the emitted value and has the stored UserManager report a network error,
 * passing the Bundle captured at construction.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.functions.Action1;

final class BundleAction implements Action1 {
    private final UserManager controller;
    private final Bundle args;

    BundleAction(final UserManager userManager, final Bundle bundle) {
        controller = userManager;
        args = bundle;
    }

    @Override
    public final void call(final Object o) {
        controller.notifyNetworkError(args);
    }
}
