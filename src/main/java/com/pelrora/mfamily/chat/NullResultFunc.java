/*
 * Stateless Rx mapping function, shared through its static instance, that ignores its input and
 * returns UserManager.returnNullVoid().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

final class NullResultFunc implements Func1 {
    final static Func1 instance;

    static {
        instance = new NullResultFunc();
    }

    private NullResultFunc() {
    }

    @Override
    public final Object call(final Object o) {
        return UserManager.returnNullVoid();
    }
}
