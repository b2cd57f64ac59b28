package com.pelrora.mfamily.chat;

import rx.c.b_2;

/**
 * Stateless singleton that clears the Facebook token flag whenever it runs, ignoring input.
 */
final class ClearFacebookTokenFlagAction implements b_2 {
    final static b_2 instance;

    static {
        instance = new ClearFacebookTokenFlagAction();
    }

    private ClearFacebookTokenFlagAction() {
    }

    @Override
    public final void call(final Object o) {
        UserManager.clearFacebookTokenFlag();
    }
}
