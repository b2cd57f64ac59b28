/*
 * Immutable record of one change in circle membership: which circle, which user, the time, whether
 * the user joined or left, and the user who performed the action. Every field is required; the
 * builder enforces this, while the constructors only store what they are given. ADAPTER handles
 * the wire format, and newBuilder() copies the fields back into a builder for changes. equals and
 * hashCode include the unknown-field bytes alongside the six fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class CircleTransitionProto extends Message<CircleTransitionProto, CircleTransitionProto$Builder> {
    /**
     * Shared adapter for encoding and decoding; it is passed to the Message base class by each
     * constructor.
     */
    public static final ProtoAdapter<CircleTransitionProto> ADAPTER = new CircleTransitionProto$ProtoAdapter_CircleTransitionProto();

    /**
     * These defaults are not applied by the constructors; a field left null stays null.
     */
    public static final Long DEFAULT_ID = 0L;
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_CIRCLE_ID = 0L;
    public static final Long DEFAULT_USER_ID = 0L;
    public static final Integer DEFAULT_TIME = 0;
    /**
     * Declared without a value here and assigned in the static block at the end of the class.
     */
    public static final CircleTransitionProto$Type DEFAULT_TYPE;
    public static final Long DEFAULT_ACTION_USER_ID = 0L;

    /**
     * Every field is REQUIRED, matching the all-fields check in
     * CircleTransitionProto$Builder.build().
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED
    )
    public final Long id;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED
    )
    public final Long circle_id;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED
    )
    public final Long user_id;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED
    )
    public final Integer time;

    @WireField(
        tag = 5,
        adapter = "GeoZilla.proto.v1.CircleTransitionProto$Type#ADAPTER",
        label = WireField.Label.REQUIRED
    )
    public final CircleTransitionProto$Type type;

    @WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED
    )
    public final Long action_user_id;

    public CircleTransitionProto(Long id, Long circle_id, Long user_id, Integer time, CircleTransitionProto$Type type, Long action_user_id) {
        // Uses ByteString.EMPTY as the unknown-fields value, meaning no extra fields are carried.
        this(id, circle_id, user_id, time, type, action_user_id, ByteString.EMPTY);
    }

    /**
     * Stores the values without checking for null; only build() rejects missing fields.
     */
    public CircleTransitionProto(Long id, Long circle_id, Long user_id, Integer time, CircleTransitionProto$Type type, Long action_user_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.circle_id = circle_id;
        this.user_id = user_id;
        this.time = time;
        this.type = type;
        this.action_user_id = action_user_id;
    }

    @Override
    public final CircleTransitionProto$Builder newBuilder() {
        // All fields are immutable values, so they are copied straight across; unknown fields are
        // carried over as well.
        CircleTransitionProto$Builder builder = new CircleTransitionProto$Builder();
        builder.id = this.id;
        builder.circle_id = this.circle_id;
        builder.user_id = this.user_id;
        builder.time = this.time;
        builder.type = this.type;
        builder.action_user_id = this.action_user_id;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof CircleTransitionProto)) {
            return false;
        } else {
            CircleTransitionProto o = (CircleTransitionProto)other;
            // Unknown fields are compared first, so messages that differ only in extra bytes are
            // not equal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.circle_id, o.circle_id) && Internal.equals(this.user_id, o.user_id) && Internal.equals(this.time, o.time) && Internal.equals(this.type, o.type) && Internal.equals(this.action_user_id, o.action_user_id);
        }
    }

    @Override
    public final int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed; a real hash of 0
        // is simply recomputed on each call.
        int result = this.hashCode;
        if(result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.id != null?this.id.hashCode():0);
            result = result * 37 + (this.circle_id != null?this.circle_id.hashCode():0);
            result = result * 37 + (this.user_id != null?this.user_id.hashCode():0);
            result = result * 37 + (this.time != null?this.time.hashCode():0);
            result = result * 37 + (this.type != null?this.type.hashCode():0);
            result = result * 37 + (this.action_user_id != null?this.action_user_id.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        // Present fields are appended with a leading ", " that the replace below turns into the
        // type name, e.g. id 5 and type LEFT gives CircleTransitionProto{id=5, type=LEFT} when the
        // other fields are null.
        StringBuilder builder = new StringBuilder();
        if(this.id != null) {
            builder.append(", id=").append(this.id);
        }

        if(this.circle_id != null) {
            builder.append(", circle_id=").append(this.circle_id);
        }

        if(this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }

        if(this.time != null) {
            builder.append(", time=").append(this.time);
        }

        if(this.type != null) {
            builder.append(", type=").append(this.type);
        }

        if(this.action_user_id != null) {
            builder.append(", action_user_id=").append(this.action_user_id);
        }

        return builder.replace(0, 2, "CircleTransitionProto{").append('}').toString();
    }

    static {
        // Runs after the field initializers above, so DEFAULT_TYPE holds JOINED, the constant with
        // value 0, once the class is initialized.
        DEFAULT_TYPE = CircleTransitionProto$Type.JOINED;
    }
}
