package com.pelrora.mfamily.chat;

import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.e.b.s;
import b.g.d_2;
import b.m;

/**
 * Function object whose invoke forwards one Throwable to SyncDataController.processFailed.
 */
final class FailureCallback extends j implements b_2 {
    @Override
    public final String getName() {
        return "processFailed";
    }

    @Override
    public final d_2 getOwner() {
        return s.a(SyncDataController.class);
    }

    @Override
    public final String getSignature() {
        return "processFailed(Ljava/lang/Throwable;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable throwable = (Throwable) obj;
        // The throwable is checked under the label "p1" before it is forwarded.
        k.b(throwable, "p1");
        SyncDataController.processFailed((SyncDataController) this.receiver, throwable);
        return m.a;
    }

    FailureCallback(SyncDataController syncDataController) {
        // Arity 1, with the controller kept as the receiver for the forwarded call.
        super(1, syncDataController);
    }
}
