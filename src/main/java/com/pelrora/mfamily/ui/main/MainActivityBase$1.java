package com.pelrora.mfamily.ui.main;

import rx.Observable;

/**
 * Ignores its input and always returns the result of n.b().
 */
final class MainActivityBase$1 implements rx.Observable.Transformer {
    final MainActivityBase base;

    MainActivityBase$1(MainActivityBase base) {
        this.base = base;
    }

    @Override
    public final Object a(Object obj) {
        return n.b();
    }
}
