package com.pelrora.mfamily.chat;

import b.e.b.k;

import rx.c.b_2;

/**
 * Wraps a one-argument function so that it can be passed where an rx action is expected.
 */
final class InvokeAdapter implements b_2 {
    private final b.e.a.b_2 action;

    InvokeAdapter(final b.e.a.b_2 function) {
        action = function;
    }

    @Override
    public final void call(final Object o) {
        k.a(action.invoke(o), "invoke(...)");
    }
}
