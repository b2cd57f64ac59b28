/*
 * Stateless two-argument combiner that ignores both inputs and returns LocationController's
 * default result; invoke simply forwards to a.
 */
package com.pelrora.mfamily.chat;

import kotlin.jvm.functions.Function2;

final class ResultSelector implements Function2 {

    static final Function2 INSTANCE = new ResultSelector();

    private ResultSelector() {
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return a(first, second);
    }

    public final Object a(Object first, Object second) {
        return LocationController.getDefaultResult();
    }
}
