/*
 * Immutable protobuf message for one alert. It has five required fields (area_id, user_id, time,
 * transition_type, place_type) and two optional ones (id, info). Messages are created directly or
 * through AlertProto$Builder, and ADAPTER turns them into bytes and back. newBuilder() copies a
 * message into a builder for changes. equals, hashCode and toString each walk the same seven
 * fields in declaration order, and equals and hashCode also include the unknown-field bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class AlertProto extends Message<AlertProto, AlertProto$Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Passed to the superclass by the constructor and used for all serialization of this type.
     */
    public static final ProtoAdapter<AlertProto> ADAPTER = new AlertProto$ProtoAdapter_Alert();

    /**
     * These defaults are not applied by the constructors or the builder, so an absent field stays
     * null in memory.
     */
    public static final Long DEFAULT_ID = 0L;

    public static final Long DEFAULT_AREA_ID = 0L;

    public static final Long DEFAULT_USER_ID = 0L;

    public static final Integer DEFAULT_TIME = 0;

    public static final AlertProto$TransitionType DEFAULT_TRANSITION_TYPE = AlertProto$TransitionType.ARRIVE;

    public static final AlertProto$PlaceType DEFAULT_PLACE_TYPE = AlertProto$PlaceType.AREA;

    public static final String DEFAULT_INFO = "";

    /**
     * Alert id
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        tag = 1
    )
    public final Long id;

    /**
     * Area id
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED,
        tag = 2
    )
    public final Long area_id;

    /**
     * User id
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED,
        tag = 3
    )
    public final Long user_id;

    /**
     * Stored as an int32. On the wire, a negative value is written as a ten-byte varint.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 4
    )
    public final Integer time;

    /**
     * Required. When decoding meets an unrecognised enum number, this field stays null and the raw
     * number goes to the unknown fields.
     */
    @WireField(
        adapter = "GeoZilla.proto.v1.Alert$TransitionType#ADAPTER",
        label = WireField.Label.REQUIRED,
        tag = 5
    )
    public final AlertProto$TransitionType transition_type;

    /**
     * Required, and decoded the same way as transition_type.
     */
    @WireField(
        adapter = "GeoZilla.proto.v1.Alert$PlaceType#ADAPTER",
        label = WireField.Label.REQUIRED,
        tag = 6
    )
    public final AlertProto$PlaceType place_type;

    /**
     * Optional. A null value is left out of the encoded bytes.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 7
    )
    public final String info;

    public AlertProto(Long id, Long area_id, Long user_id, Integer time, AlertProto$TransitionType transition_type, AlertProto$PlaceType place_type, String info) {
        // Starts with no unknown fields.
        this(id, area_id, user_id, time, transition_type, place_type, info, ByteString.EMPTY);
    }

    public AlertProto(Long id, Long area_id, Long user_id, Integer time, AlertProto$TransitionType transition_type, AlertProto$PlaceType place_type, String info, ByteString unknownFields) {
        // The constructor checks nothing, so required fields may be null when it is called
        // directly. The adapter skips null fields when encoding.
        super(ADAPTER, unknownFields);
        this.id = id;
        this.area_id = area_id;
        this.user_id = user_id;
        this.time = time;
        this.transition_type = transition_type;
        this.place_type = place_type;
        this.info = info;
    }

    @Override
    public final AlertProto$Builder newBuilder() {
        AlertProto$Builder builder = new AlertProto$Builder();
        builder.id = id;
        builder.area_id = area_id;
        builder.user_id = user_id;
        builder.time = time;
        builder.transition_type = transition_type;
        builder.place_type = place_type;
        builder.info = info;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AlertProto)) return false;
        AlertProto o = (AlertProto) other;
        // Unknown bytes are compared first, so otherwise identical alerts with different unknown
        // data are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
            && Internal.equals(id, o.id)
            && Internal.equals(area_id, o.area_id)
            && Internal.equals(user_id, o.user_id)
            && Internal.equals(time, o.time)
            && Internal.equals(transition_type, o.transition_type)
            && Internal.equals(place_type, o.place_type)
            && Internal.equals(info, o.info);
    }

    @Override
    public final int hashCode() {
        // The inherited hashCode field caches the result. 0 means not computed, so a true hash of
        // 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, or 0 for null. Swapping two
            // field values usually changes the result.
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (area_id != null ? area_id.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (transition_type != null ? transition_type.hashCode() : 0);
            result = result * 37 + (place_type != null ? place_type.hashCode() : 0);
            result = result * 37 + (info != null ? info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (area_id != null) builder.append(", area_id=").append(area_id);
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (time != null) builder.append(", time=").append(time);
        if (transition_type != null) builder.append(", transition_type=").append(transition_type);
        if (place_type != null) builder.append(", place_type=").append(place_type);
        if (info != null) builder.append(", info=").append(info);
        // Strips the leading ", " of the first present field. For example, area_id=5 and time=9
        // give ", area_id=5, time=9", which becomes "Alert{area_id=5, time=9}". If all fields are
        // null, the result is "Alert{}".
        return builder.replace(0, 2, "Alert{").append('}').toString();
    }
}
