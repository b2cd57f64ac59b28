/*
 * Stateless Rx action, shared through its static instance, that ignores every emitted value and
 * calls UserManager.clearFacebookTokenFlag().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ClearFacebookTokenFlagAction implements Action1 {
    final static Action1 instance;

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
