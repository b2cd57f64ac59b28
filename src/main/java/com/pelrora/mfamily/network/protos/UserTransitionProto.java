/*
 * Immutable message that carries a user_id and two flags, detect_arrive and detect_leave.
 * Instances are serialized and parsed by the shared ADAPTER, and newBuilder copies every field
 * plus the unknown-field bytes into a builder, so a changed copy can be made. equals, hashCode and
 * toString compare or print the unknown fields and each declared field, and treat null fields as
 * absent.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class UserTransitionProto extends Message<UserTransitionProto, UserTransitionProto$Builder> {
    /**
     * A single adapter instance, shared by every message of this type and passed to the superclass
     * in the constructor.
     */
    public static final ProtoAdapter<UserTransitionProto> ADAPTER = new UserTransitionProto$ProtoAdapter_UserTransitionProto();

    private static final long serialVersionUID = 0L;

    /**
     * Protobuf defaults for int64 and bool; the constructors do not substitute them, so a value
     * left unset stays null.
     */
    public static final Long DEFAULT_USER_ID = 0L;

    public static final Boolean DEFAULT_DETECT_ARRIVE = false;

    public static final Boolean DEFAULT_DETECT_LEAVE = false;

    /**
     * Required field: the builder and the decoder refuse to produce an instance without it,
     * although the public constructors accept null.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long user_id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED
    )
    public final Boolean detect_arrive;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED
    )
    public final Boolean detect_leave;

    public UserTransitionProto(Long user_id, Boolean detect_arrive, Boolean detect_leave) {
        // Starts with an empty set of unknown fields, which suits messages created in code rather
        // than decoded.
        this(user_id, detect_arrive, detect_leave, ByteString.EMPTY);
    }

    public UserTransitionProto(Long user_id, Boolean detect_arrive, Boolean detect_leave, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.detect_arrive = detect_arrive;
        this.detect_leave = detect_leave;
    }

    @Override
    public UserTransitionProto$Builder newBuilder() {
        UserTransitionProto$Builder builder = new UserTransitionProto$Builder();
        builder.user_id = user_id;
        builder.detect_arrive = detect_arrive;
        builder.detect_leave = detect_leave;
        // Carrying the unknown fields over means a message that is decoded and then rebuilt still
        // re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserTransitionProto)) return false;
        UserTransitionProto o = (UserTransitionProto) other;
        // Unknown fields are part of equality, so two messages with the same values but different
        // retained unknown bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(user_id, o.user_id)
                && Internal.equals(detect_arrive, o.detect_arrive)
                && Internal.equals(detect_leave, o.detect_leave);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, and 0 means it has not been computed
        // yet; each step multiplies by 37 and adds a field's hash, with null adding 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (detect_arrive != null ? detect_arrive.hashCode() : 0);
            result = result * 37 + (detect_leave != null ? detect_leave.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (detect_arrive != null) builder.append(", detect_arrive=").append(detect_arrive);
        if (detect_leave != null) builder.append(", detect_leave=").append(detect_leave);
        // Every appended part starts with ", ", so replacing the first two characters with the
        // prefix gives, for example, UserTransitionProto{user_id=5, detect_arrive=true,
        // detect_leave=false}; if all fields are null the result is UserTransitionProto{}.
        return builder.replace(0, 2, "UserTransitionProto{").append('}').toString();
    }
}
