package com.pelrora.mfamily.ui.main;

import rx.n;

/**
 * Ignores its input and always returns the result of n.b().
 */
final class MainActivityBase$1 implements rx.q {
    final MainActivityBase base;

    MainActivityBase$1(MainActivityBase base) {
        this.base = base;
    }

    @Override
    public final Object a(Object obj) {
        return n.b();
    }
}
