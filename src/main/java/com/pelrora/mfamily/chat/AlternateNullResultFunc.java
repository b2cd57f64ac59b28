package com.pelrora.mfamily.chat;

import rx.c.h;

/**
 * Stateless singleton that returns the result of UserManager.returnNullVoidTwo and ignores its
 * input.
 */
final class AlternateNullResultFunc implements h {
    final static h instance;

    static {
        instance = new AlternateNullResultFunc();
    }

    private AlternateNullResultFunc() {
    }

    @Override
    public final Object a(final Object o) {
        return UserManager.returnNullVoidTwo();
    }
}
