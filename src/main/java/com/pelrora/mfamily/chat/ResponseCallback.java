/*
 * Kotlin function reference to SyncDataController.processResponse, bound to one controller and
 * used through InvokeAdapter as the success handler of the new-data call. getName, getOwner and
 * getSignature describe the target for Kotlin reflection. invoke casts its argument to
 * NewDataResponse, rejects null, forwards it with the bound receiver and returns Unit, which keeps
 * InvokeAdapter's non-null check satisfied.
 */
package com.pelrora.mfamily.chat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Unit;

import com.pelrora.mfamily.network.remote.NewDataResponse;

final class ResponseCallback extends FunctionReference implements Function1 {
    @Override
    public final String getName() {
        return "processResponse";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SyncDataController.class);
    }

    @Override
    public final String getSignature() {
        return "processResponse(Lcom/pelrora/mfamily/network/entity/NewDataResponse;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        NewDataResponse newDataResponse = (NewDataResponse) obj;
        Intrinsics.checkParameterIsNotNull(newDataResponse, "p1");
        SyncDataController.processResponse((SyncDataController) this.receiver, newDataResponse);
        return Unit.INSTANCE;
    }

    ResponseCallback(SyncDataController syncDataController) {
        // Arity 1, with the controller as the bound receiver that invoke reads back as
        // this.receiver.
        super(1, syncDataController);
    }
}
