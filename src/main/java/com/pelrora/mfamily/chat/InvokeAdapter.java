/*
 * Lets a Kotlin Function1 serve as an Rx Action1: call invokes the function with the emitted value
 * and throws if the function returns null.
 */
package com.pelrora.mfamily.chat;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

final class InvokeAdapter implements Action1 {
    private final Function1 action;

    InvokeAdapter(final Function1 function) {
        action = function;
    }

    @Override
    public final void call(final Object o) {
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(o), "invoke(...)");
    }
}
