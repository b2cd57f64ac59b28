/*
 * Collects the seven device fields through chained setters and turns them into an immutable
 * DeviceProto in build(). Decoding, DeviceProto.newBuilder() and redaction all pass through this
 * class, so build() is the one place where the three required fields are checked.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class DeviceProto$Builder extends Message.Builder<DeviceProto, DeviceProto$Builder> {
    /**
     * The fields are public so the adapter's redact step and DeviceProto.newBuilder() can assign
     * them directly instead of going through the setters.
     */
    public String device_id;

    public DeviceProto$DeviceType type;

    public Long owner_Id;

    public LocationProto location;

    public DeviceInfoProto device_info;

    public FitnessProto fitness;

    public AlertAssuredProto alert;

    public DeviceProto$Builder() {
    }

    public final DeviceProto$Builder device_id(String device_id) {
        this.device_id = device_id;
        return this;
    }

    public final DeviceProto$Builder type(DeviceProto$DeviceType type) {
        this.type = type;
        return this;
    }

    public final DeviceProto$Builder owner_Id(Long owner_Id) {
        this.owner_Id = owner_Id;
        return this;
    }

    public final DeviceProto$Builder location(LocationProto location) {
        this.location = location;
        return this;
    }

    public final DeviceProto$Builder device_info(DeviceInfoProto device_info) {
        this.device_info = device_info;
        return this;
    }

    public final DeviceProto$Builder fitness(FitnessProto fitness) {
        this.fitness = fitness;
        return this;
    }

    public final DeviceProto$Builder alert(AlertAssuredProto alert) {
        this.alert = alert;
        return this;
    }

    @Override
    public final DeviceProto build() {
        // Only device_id, type and owner_Id are checked, and the four message fields may stay
        // null. A builder with only device_id and type set fails here and names owner_Id; it does
        // not fall back to the DEFAULT_ constants.
        if (device_id == null
                || type == null
                || owner_Id == null) {
            throw Internal.missingRequiredFields(device_id, "device_id",
                    type, "type",
                    owner_Id, "owner_Id");
        }
        // buildUnknownFields() carries the tags the decoder did not recognize, so they survive
        // when the message is encoded again.
        return new DeviceProto(device_id, type, owner_Id, location, device_info, fitness, alert, super.buildUnknownFields());
    }
}
