/*
 * Kotlin function reference to SyncDataController.processFailed, bound to one controller and used
 * through InvokeAdapter as the Rx error handler. getName, getOwner and getSignature describe the
 * target for Kotlin reflection. invoke casts its argument to Throwable, rejects null, forwards it
 * with the bound receiver and returns Unit.
 */
package com.pelrora.mfamily.chat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Unit;

final class FailureCallback extends FunctionReference implements Function1 {
    @Override
    public final String getName() {
        return "processFailed";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SyncDataController.class);
    }

    @Override
    public final String getSignature() {
        return "processFailed(Ljava/lang/Throwable;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable throwable = (Throwable) obj;
        Intrinsics.checkParameterIsNotNull(throwable, "p1");
        SyncDataController.processFailed((SyncDataController) this.receiver, throwable);
        return Unit.INSTANCE;
    }

    FailureCallback(SyncDataController syncDataController) {
        // Arity 1, with the controller as the bound receiver that invoke reads back as
        // this.receiver.
        super(1, syncDataController);
    }
}
