package com.pelrora.mfamily.chat;

import android.os.Bundle;

import rx.c.b_2;

/**
 * rx action that reports a network error to the UserManager with the stored bundle, whatever value
 * arrives.
 */
final class BundleAction implements b_2 {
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
