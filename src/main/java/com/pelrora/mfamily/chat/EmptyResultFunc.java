/*
 * Stateless Rx mapping function, shared through its static instance, that ignores its input and
 * returns UserManager.newEmptyResult().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

final class EmptyResultFunc implements Func1 {
    final static Func1 instance;

    static {
        instance = new EmptyResultFunc();
    }

    private EmptyResultFunc() {
    }

    @Override
    public final Object call(final Object o) {
        return UserManager.newEmptyResult();
    }
}
