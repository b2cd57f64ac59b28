/*
 * Stateless Rx mapping function, shared through its one static instance, that ignores its input
 * and returns UserManager.returnNullVoidTwo().
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

final class AlternateNullResultFunc implements Func1 {
    final static Func1 instance;

    static {
        instance = new AlternateNullResultFunc();
    }

    private AlternateNullResultFunc() {
    }

    @Override
    public final Object call(final Object o) {
        return UserManager.returnNullVoidTwo();
    }
}
