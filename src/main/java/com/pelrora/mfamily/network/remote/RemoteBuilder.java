/*
 * Collects values step by step and turns them into a UserStatusMessage. Each setter changes this
 * builder and returns it, so calls can be chained. build passes type, radius, time, text and
 * address in that order, and any value not set is passed as null. build does not reset the fields,
 * so later builds reuse the earlier values.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteBuilder {
    private Integer type;
    private Integer radius;
    private Integer time;
    private String text;
    private String address;

    public final RemoteBuilder setType(int value) {
        RemoteBuilder $receiver = this;
        $receiver.type = Integer.valueOf(value);
        return $receiver;
    }

    public final RemoteBuilder setRadius(int value) {
        RemoteBuilder $receiver = this;
        $receiver.radius = Integer.valueOf(value);
        return $receiver;
    }

    public final RemoteBuilder setAddress(String value) {
        // Throws on a null address before storing it, so address is either unset or non-null.
        Intrinsics.checkParameterIsNotNull(value, "value");
        RemoteBuilder $receiver = this;
        $receiver.address = value;
        return $receiver;
    }

    public final UserStatusMessage build() {
        return new UserStatusMessage(this.type, this.radius, this.time, this.text, this.address);
    }

}
