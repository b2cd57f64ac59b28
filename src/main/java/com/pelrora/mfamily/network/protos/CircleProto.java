/*
 * Immutable message type for a circle: an id, a required alias, member users, an owner id, a pin,
 * per-user join times and an icon URL. ADAPTER handles its wire encoding, and newBuilder() copies
 * the values into a CircleProto$Builder so a changed copy can be built. Both repeated fields are
 * copied into unmodifiable lists at construction, so the message cannot change after it is made.
 * equals and hashCode take every field plus the unknown-field bytes into account.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CircleProto extends Message<CircleProto, CircleProto$Builder> {
    /**
     * Shared adapter used for encoding and decoding, and passed to the Message base class by each
     * constructor.
     */
    public static final ProtoAdapter<CircleProto> ADAPTER = new CircleProto$ProtoAdapter_CircleProto();

    /**
     * The DEFAULT_* constants are not applied by the constructors; an absent optional field stays
     * null.
     */
    public static final Long DEFAULT_ID = 0L;
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_OWNER_ID = 0L;
    public static final Integer DEFAULT_PIN = 0;
    public static final String DEFAULT_ICON_URL = "";
    public static final String DEFAULT_ALIAS = "";

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long id;

    /**
     * REQUIRED matches the check in CircleProto$Builder.build(), which throws when alias is null.
     */
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED
    )
    public final String alias;

    /**
     * REPEATED: each element is a separate tag-3 field on the wire.
     */
    @WireField(
        tag = 3,
        adapter = "GeoZilla.proto.v1.UserProto#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UserProto> user;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long owner_id;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer pin;

    @WireField(
        tag = 6,
        adapter = "GeoZilla.proto.v1.UserToCircleTimeProto#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<UserToCircleTimeProto> users_join_time;

    @WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String icon_url;

    public CircleProto(Long id, String alias, List<UserProto> user, Long owner_id, Integer pin, List<UserToCircleTimeProto> users_join_time, String icon_url) {
        // Uses ByteString.EMPTY as the unknown-fields value, meaning no extra fields are carried.
        this(id, alias, user, owner_id, pin, users_join_time, icon_url, ByteString.EMPTY);
    }

    /**
     * The lists are copied into unmodifiable lists, so later changes to the caller's lists do not
     * reach this message.
     */
    public CircleProto(Long id, String alias, List<UserProto> user, Long owner_id, Integer pin, List<UserToCircleTimeProto> users_join_time, String icon_url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.alias = alias;
        this.user = Internal.immutableCopyOf("user", user);
        this.owner_id = owner_id;
        this.pin = pin;
        this.users_join_time = Internal.immutableCopyOf("users_join_time", users_join_time);
        this.icon_url = icon_url;
    }

    @Override
    public final CircleProto$Builder newBuilder() {
        // Each list is copied into a fresh mutable list, so editing the builder leaves this
        // message unchanged; unknown fields are carried over so they survive a rebuild.
        CircleProto$Builder builder = new CircleProto$Builder();
        builder.id = this.id;
        builder.alias = this.alias;
        builder.user = Internal.copyOf("user", this.user);
        builder.owner_id = this.owner_id;
        builder.pin = this.pin;
        builder.users_join_time = Internal.copyOf("users_join_time", this.users_join_time);
        builder.icon_url = this.icon_url;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof CircleProto)) {
            return false;
        } else {
            CircleProto o = (CircleProto)other;
            // Unknown fields are compared too, so two messages with equal known fields but
            // different extra bytes are not equal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.alias, o.alias) && Internal.equals(this.user, o.user) && Internal.equals(this.owner_id, o.owner_id) && Internal.equals(this.pin, o.pin) && Internal.equals(this.users_join_time, o.users_join_time) && Internal.equals(this.icon_url, o.icon_url);
        }
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // hash that really comes out as 0 is simply recomputed on each call.
        int result = this.hashCode;
        if(result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.id != null?this.id.hashCode():0);
            result = result * 37 + (this.alias != null?this.alias.hashCode():0);
            // A null list adds 1 while null scalars add 0.
            result = result * 37 + (this.user != null?this.user.hashCode():1);
            result = result * 37 + (this.owner_id != null?this.owner_id.hashCode():0);
            result = result * 37 + (this.pin != null?this.pin.hashCode():0);
            result = result * 37 + (this.users_join_time != null?this.users_join_time.hashCode():1);
            result = result * 37 + (this.icon_url != null?this.icon_url.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        // Every present field is appended with a leading ", "; the replace below swaps the first
        // ", " for the type name, so a message with only alias "a" and empty lists prints as
        // CircleProto{alias=a, user=[], users_join_time=[]}.
        StringBuilder builder = new StringBuilder();
        if(this.id != null) {
            builder.append(", id=").append(this.id);
        }

        if(this.alias != null) {
            builder.append(", alias=").append(this.alias);
        }

        if(this.user != null) {
            builder.append(", user=").append(this.user);
        }

        if(this.owner_id != null) {
            builder.append(", owner_id=").append(this.owner_id);
        }

        if(this.pin != null) {
            builder.append(", pin=").append(this.pin);
        }

        if(this.users_join_time != null) {
            builder.append(", users_join_time=").append(this.users_join_time);
        }

        if(this.icon_url != null) {
            builder.append(", icon_url=").append(this.icon_url);
        }

        return builder.replace(0, 2, "CircleProto{").append('}').toString();
    }
}
