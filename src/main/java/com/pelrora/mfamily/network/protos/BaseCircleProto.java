/*
 * Immutable circle message holding an id, alias, owner id, pin, member id list, per-member join
 * times and an optional icon URL, plus any unknown wire fields. ADAPTER does all byte conversion,
 * newBuilder() opens an editable copy, and equals, hashCode and toString cover every field.
 * Instances normally come from the builder, which enforces the required fields; the public
 * constructors do not check them.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class BaseCircleProto extends Message<BaseCircleProto, BaseCircleProto$Builder> {
    /**
     * This is initialised with the class, before any instance exists, so the constructors can pass
     * it to the superclass.
     */
    public static final ProtoAdapter<BaseCircleProto> ADAPTER = new BaseCircleProto$ProtoAdapter_BaseCircleProto();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_ALIAS = "";

    public static final Long DEFAULT_ID = 0L;

    public static final Long DEFAULT_OWNER_ID = 0L;

    public static final Integer DEFAULT_PIN = 0;

    public static final String DEFAULT_ICON_URL = "";

    /**
     * The tag numbers and adapters declared here must match the numbers that ADAPTER's encode and
     * decode use.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String alias;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED
    )
    public final List<Long> users_ids;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long owner_id;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer pin;

    @WireField(
            tag = 6,
            adapter = "GeoZilla.proto.v1.UserToCircleTimeProto#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<UserToCircleTimeProto> users_join_time;

    /**
     * Unlike tags 1, 2, 4 and 5, icon_url has no REQUIRED label, so build() lets it stay null and
     * the adapter skips it when absent.
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String icon_url;

    public BaseCircleProto(Long id, String alias, List<Long> users_ids, Long owner_id, Integer pin, List<UserToCircleTimeProto> users_join_time, String icon_url) {
        // Uses ByteString.EMPTY as the empty unknown-field set, so a message built this way carries no unknown
        // fields.
        this(id, alias, users_ids, owner_id, pin, users_join_time, icon_url, ByteString.EMPTY);
    }

    public BaseCircleProto(Long id, String alias, List<Long> users_ids, Long owner_id, Integer pin, List<UserToCircleTimeProto> users_join_time, String icon_url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.alias = alias;
        // The list is stored as an immutable copy, so later changes to a builder's list cannot
        // alter this message.
        this.users_ids = Internal.immutableCopyOf("users_ids", users_ids);
        this.owner_id = owner_id;
        this.pin = pin;
        this.users_join_time = Internal.immutableCopyOf("users_join_time", users_join_time);
        this.icon_url = icon_url;
    }

    @Override
    public final BaseCircleProto$Builder newBuilder() {
        BaseCircleProto$Builder builder = new BaseCircleProto$Builder();
        builder.id = id;
        builder.alias = alias;
        // Mutable copies let the builder be edited without touching this message, and the unknown
        // fields carry over so a rebuilt message keeps them.
        builder.users_ids = Internal.copyOf("users_ids", users_ids);
        builder.owner_id = owner_id;
        builder.pin = pin;
        builder.users_join_time = Internal.copyOf("users_join_time", users_join_time);
        builder.icon_url = icon_url;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BaseCircleProto)) return false;
        BaseCircleProto o = (BaseCircleProto) other;
        // Unknown fields are part of the comparison, so two messages with identical known fields
        // but different unknown bytes are unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(alias, o.alias)
                && Internal.equals(users_ids, o.users_ids)
                && Internal.equals(owner_id, o.owner_id)
                && Internal.equals(pin, o.pin)
                && Internal.equals(users_join_time, o.users_join_time)
                && Internal.equals(icon_url, o.icon_url);
    }

    @Override
    public int hashCode() {
        // hashCode is the superclass's cache, where 0 means not yet computed; a result that really
        // is 0 is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash: an
            // unknown-field hash h and id 5 give h * 37 + 5.
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (alias != null ? alias.hashCode() : 0);
            // A null list contributes 1, while null scalar fields contribute 0.
            result = result * 37 + (users_ids != null ? users_ids.hashCode() : 1);
            result = result * 37 + (owner_id != null ? owner_id.hashCode() : 0);
            result = result * 37 + (pin != null ? pin.hashCode() : 0);
            result = result * 37 + (users_join_time != null ? users_join_time.hashCode() : 1);
            result = result * 37 + (icon_url != null ? icon_url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (alias != null) builder.append(", alias=").append(alias);
        if (users_ids != null) builder.append(", users_ids=").append(users_ids);
        if (owner_id != null) builder.append(", owner_id=").append(owner_id);
        if (pin != null) builder.append(", pin=").append(pin);
        if (users_join_time != null) builder.append(", users_join_time=").append(users_join_time);
        if (icon_url != null) builder.append(", icon_url=").append(icon_url);
        // Each present field is prefixed with a comma and space, so the first two characters are
        // replaced by the header: id 5 and alias a give ", id=5, alias=a", which becomes
        // BaseCircleProto{id=5, alias=a} when no other field is set.
        return builder.replace(0, 2, "BaseCircleProto{").append('}').toString();
    }

}
