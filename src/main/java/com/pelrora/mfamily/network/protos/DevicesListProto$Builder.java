/*
 * Accumulates a list of DeviceProto entries and builds a DevicesListProto from it; build() has no
 * required-field check.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class DevicesListProto$Builder
        extends Message.Builder<DevicesListProto, DevicesListProto$Builder> {
    public List<DeviceProto> deviceProto;

    public DevicesListProto$Builder() {
        // Starts with an empty mutable list so the decoder can append entries one at a time.
        deviceProto = Internal.newMutableList();
    }

    public final DevicesListProto$Builder device(List<DeviceProto> deviceProto) {
        // Rejects a list that contains null entries. The list is then held by reference until
        // build().
        Internal.checkElementsNotNull(deviceProto);
        this.deviceProto = deviceProto;
        return this;
    }

    @Override
    public final DevicesListProto build() {
        return new DevicesListProto(deviceProto, super.buildUnknownFields());
    }
}
