package com.pelrora.mfamily.chat;

import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.e.b.s;
import b.g.d_2;
import b.m;

import com.pelrora.mfamily.network.remote.NewDataResponse;

/**
 * Function object whose invoke forwards one NewDataResponse to SyncDataController.processResponse.
 */
final class ResponseCallback extends j implements b_2 {
    @Override
    public final String getName() {
        // The name and signature describe the target method. Invocation does not read them.
        return "processResponse";
    }

    @Override
    public final d_2 getOwner() {
        return s.a(SyncDataController.class);
    }

    @Override
    public final String getSignature() {
        return "processResponse(Lcom/pelrora/mfamily/network/entity/NewDataResponse;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        NewDataResponse newDataResponse = (NewDataResponse) obj;
        // The response is checked under the parameter label "p1" before it is forwarded.
        k.b(newDataResponse, "p1");
        SyncDataController.processResponse((SyncDataController) this.receiver, newDataResponse);
        return m.a;
    }

    ResponseCallback(SyncDataController syncDataController) {
        // Arity 1, with the controller kept as the receiver that invoke casts back.
        super(1, syncDataController);
    }
}
