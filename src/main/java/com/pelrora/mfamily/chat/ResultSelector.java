package com.pelrora.mfamily.chat;

import b.e.a.c_2;

/**
 * A stateless combiner that ignores both inputs.
 */
final class ResultSelector implements c_2 {

    static final c_2 INSTANCE = new ResultSelector();

    private ResultSelector() {
    }

    @Override
    public final Object a(Object first, Object second) {
        // Always returns the default result.
        return LocationController.getDefaultResult();
    }
}
