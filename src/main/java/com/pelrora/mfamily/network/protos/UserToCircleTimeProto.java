/*
 * Immutable message pairing a user id with a join time, plus unknown bytes from decoding. ADAPTER
 * encodes it, and newBuilder returns an editable copy. equals, hashCode and toString cover both
 * fields, and equals and hashCode also cover the unknown bytes.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class UserToCircleTimeProto extends Message<UserToCircleTimeProto, UserToCircleTimeProto$Builder> {
    public static final ProtoAdapter<UserToCircleTimeProto> ADAPTER = new UserToCircleTimeProto$ProtoAdapter_UserToCircleTimeProto();
    /**
     * Reference defaults only. Neither the builder nor the adapter applies them, and the builder
     * rejects missing values instead.
     */
    public static final Integer DEFAULT_JOINED_AT = Integer.valueOf(0);
    public static final Long DEFAULT_USER_ID = Long.valueOf(0);
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 2)
    public final Integer joined_at;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long user_id;

    public UserToCircleTimeProto(Long user_id, Integer joined_at) {
        this(user_id, joined_at, ByteString.EMPTY);
    }

    /**
     * Fields are stored as given with no null check; only the builder enforces that both are set.
     */
    public UserToCircleTimeProto(Long user_id, Integer joined_at, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.joined_at = joined_at;
    }

    @Override
    public final UserToCircleTimeProto$Builder newBuilder() {
        UserToCircleTimeProto$Builder builder = new UserToCircleTimeProto$Builder();
        builder.user_id = this.user_id;
        builder.joined_at = this.joined_at;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UserToCircleTimeProto)) {
            return false;
        }
        UserToCircleTimeProto o = (UserToCircleTimeProto) other;
        // The boxed Long and Integer compare by value, so equal numbers match even in different
        // objects.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.user_id, o.user_id) && Internal.equals(this.joined_at, o.joined_at);
    }

    @Override
    public final int hashCode() {
        // Cached in the inherited field; a computed value of 0 is not remembered and gets
        // recomputed each call.
        int hashCode = this.hashCode;
        if (hashCode != 0) {
            return hashCode;
        }
        // Example with empty unknown bytes: user_id 7 and joined_at 100 give ((h*37)+7)*37+100,
        // where h is the empty byte string's hash.
        hashCode = (((unknownFields().hashCode() * 37) + (this.user_id != null ? this.user_id.hashCode() : 0)) * 37) + (this.joined_at != null ? this.joined_at.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }
        if (this.joined_at != null) {
            builder.append(", joined_at=").append(this.joined_at);
        }
        // The first ", " is overwritten by the prefix, so user_id 7 and joined_at 100 print as
        // "UserToCircleTimeProto{user_id=7, joined_at=100}".
        return builder.replace(0, 2, "UserToCircleTimeProto{").append('}').toString();
    }
}
