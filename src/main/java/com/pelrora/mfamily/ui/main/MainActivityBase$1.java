package com.pelrora.mfamily.ui.main;

import rx.Observable;

/**
 * Ignores its input and always returns an empty stream: what a lifecycle binding yields without
 * an activity.
 */
final class MainActivityBase$1 implements rx.Observable.Transformer {
    final MainActivityBase base;

    MainActivityBase$1(MainActivityBase base) {
        this.base = base;
    }

    @Override
    public final Object call(Object obj) {
        return Observable.empty();
    }
}
