/*
 * Immutable user-status message: a required type plus optional action, time, push id and value,
 * along with any unknown bytes read off the wire. ADAPTER handles encoding, and newBuilder copies
 * every field into a builder for edits. equals, hashCode and toString all cover the same five
 * fields, and equals and hashCode also cover the unknown bytes.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class UserStatusProto extends Message<UserStatusProto, UserStatusProto$Builder> {
    /**
     * Shared adapter passed to the superclass by each constructor; encoding a message goes through
     * this instance.
     */
    public static final ProtoAdapter<UserStatusProto> ADAPTER = new UserStatusProto$ProtoAdapter_UserStatusProto();
    private static final long serialVersionUID = 0;
    /**
     * Defaults for reference only. The builder and adapter shown never substitute them, so an
     * absent optional field stays null rather than DISABLE, 0 or an empty string.
     */
    public static final UserStatusProto$Type DEFAULT_TYPE = UserStatusProto$Type.SIGN_OUT;
    public static final UserStatusProto$Action DEFAULT_ACTION = UserStatusProto$Action.DISABLE;
    public static final Integer DEFAULT_TIME = 0;
    public static final String DEFAULT_PUSH_ID = "";
    public static final String DEFAULT_VALUE = "";
    @WireField(adapter = "GeoZilla.proto.v1.UserStatusProto$Action#ADAPTER", tag = 2)
    public final UserStatusProto$Action action;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String push_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer time;
    /**
     * Marked required; the builder enforces it, but the public constructors accept null without
     * checking.
     */
    @WireField(adapter = "GeoZilla.proto.v1.UserStatusProto$Type#ADAPTER", label = WireField.Label.REQUIRED, tag = 1)
    public final UserStatusProto$Type type;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String value;

    public UserStatusProto(UserStatusProto$Type type, UserStatusProto$Action action, Integer time, String push_id, String value) {
        this(type, action, time, push_id, value, ByteString.EMPTY);
    }

    /**
     * Stores the arguments as given, with no null check. The unknownFields bytes are kept so
     * encode can write them back.
     */
    public UserStatusProto(UserStatusProto$Type type, UserStatusProto$Action action, Integer time, String push_id, String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.action = action;
        this.time = time;
        this.push_id = push_id;
        this.value = value;
    }

    @Override
    public final UserStatusProto$Builder newBuilder() {
        UserStatusProto$Builder builder = new UserStatusProto$Builder();
        builder.type = this.type;
        builder.action = this.action;
        builder.time = this.time;
        builder.push_id = this.push_id;
        builder.value = this.value;
        // Carrying the unknown bytes over means a message rebuilt from this builder encodes the
        // same extra data.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserStatusProto)) {
            return false;
        }
        UserStatusProto other = (UserStatusProto) obj;
        // Unknown bytes count toward equality, so two messages with the same five fields differ if
        // only one was decoded with extra fields.
        return Internal.equals(unknownFields(), other.unknownFields()) && Internal.equals(this.type, other.type) && Internal.equals(this.action, other.action) && Internal.equals(this.time, other.time) && Internal.equals(this.push_id, other.push_id) && Internal.equals(this.value, other.value);
    }

    @Override
    public final int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed. A
        // hash that really is 0 is therefore recomputed on every call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Each step multiplies the running total by 37 and adds the next field's hash, using 0 for
        // null, in the fixed order unknown bytes, type, action, time, push_id, value.
        int hashCode = (((((((((unknownFields().hashCode() * 37) + (this.type != null ? this.type.hashCode() : 0)) * 37) + (this.action != null ? this.action.hashCode() : 0)) * 37) + (this.time != null ? this.time.hashCode() : 0)) * 37) + (this.push_id != null ? this.push_id.hashCode() : 0)) * 37) + (this.value != null ? this.value.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Every present field is appended with a leading ", " so the first two characters can be
        // replaced the same way below.
        if (this.type != null) {
            sb.append(", type=");
            sb.append(this.type);
        }
        if (this.action != null) {
            sb.append(", action=");
            sb.append(this.action);
        }
        if (this.time != null) {
            sb.append(", time=");
            sb.append(this.time);
        }
        if (this.push_id != null) {
            sb.append(", push_id=");
            sb.append(this.push_id);
        }
        if (this.value != null) {
            sb.append(", value=");
            sb.append(this.value);
        }
        // Swaps the leading ", " for the opening text. With only type SIGN_OUT set, ",
        // type=SIGN_OUT" becomes "UserStatusProto{type=SIGN_OUT}". With nothing set, the replace
        // on an empty buffer just inserts the prefix, giving "UserStatusProto{}".
        StringBuilder replace = sb.replace(0, 2, "UserStatusProto{");
        replace.append('}');
        return replace.toString();
    }
}
