/*
 * Immutable protobuf message holding four Long ids, three Boolean flags and an Integer time, plus
 * unknown-field bytes kept from decoding. Instances come from the constructors, from
 * BaseInviteProto$Builder, or from ADAPTER's decode. newBuilder copies an instance back into a
 * builder for changes. equals and hashCode cover all eight fields and the unknown bytes, while
 * toString shows only the non-null fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class BaseInviteProto extends Message<BaseInviteProto, BaseInviteProto$Builder> {
    /**
     * A single shared adapter is handed to every instance through the superclass constructor.
     */
    public static final ProtoAdapter<BaseInviteProto> ADAPTER = new BaseInviteProto$ProtoAdapter_BaseInviteProto();
    /**
     * These are the zero and false defaults for each field. build does not substitute them for
     * null, so callers must still set every field explicitly.
     */
    public static final Long DEFAULT_ID = 0L;

    public static final Long DEFAULT_SENDER_ID = 0L;

    public static final Long DEFAULT_RECIPIENT_ID = 0L;

    public static final Long DEFAULT_CIRCLE_ID = 0L;

    public static final Boolean DEFAULT_IS_ACCEPTED = false;

    public static final Boolean DEFAULT_IS_DECLINED = false;

    public static final Boolean DEFAULT_IS_CANCELED = false;

    public static final Integer DEFAULT_UPDATING_TIME = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers here must match the ones the adapter uses in encode and decode. The REQUIRED
     * label is enforced by the builder's null checks, not by the constructors below.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Long id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final Long sender_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 3
    )
    public final Long recipient_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 4
    )
    public final Long circle_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 5
    )
    public final Boolean is_accepted;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 6
    )
    public final Boolean is_declined;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 7
    )
    public final Boolean is_canceled;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 8
    )
    public final Integer updating_time;

    /**
     * Convenience form for messages built in code, with no unknown fields.
     */
    public BaseInviteProto(Long id, Long sender_id, Long recipient_id, Long circle_id, Boolean is_accepted, Boolean is_declined, Boolean is_canceled, Integer updating_time) {
        this(id, sender_id, recipient_id, circle_id, is_accepted, is_declined, is_canceled, updating_time, ByteString.EMPTY);
    }

    /**
     * Unlike build, this constructor accepts null fields. equals, hashCode and toString all handle
     * nulls.
     */
    public BaseInviteProto(Long id, Long sender_id, Long recipient_id, Long circle_id, Boolean is_accepted, Boolean is_declined, Boolean is_canceled, Integer updating_time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.sender_id = sender_id;
        this.recipient_id = recipient_id;
        this.circle_id = circle_id;
        this.is_accepted = is_accepted;
        this.is_declined = is_declined;
        this.is_canceled = is_canceled;
        this.updating_time = updating_time;
    }

    /**
     * Copies every field and the unknown bytes, so calling build on the result recreates an equal
     * message unless a setter is called first.
     */
    @Override
    public final BaseInviteProto$Builder newBuilder() {
        BaseInviteProto$Builder builder = new BaseInviteProto$Builder();
        builder.id = id;
        builder.sender_id = sender_id;
        builder.recipient_id = recipient_id;
        builder.circle_id = circle_id;
        builder.is_accepted = is_accepted;
        builder.is_declined = is_declined;
        builder.is_canceled = is_canceled;
        builder.updating_time = updating_time;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof BaseInviteProto)) {
            return false;
        }
        BaseInviteProto o = (BaseInviteProto) other;
        // Unknown-field bytes take part in equality. Two messages with equal fields but different
        // unrecognised tags from the wire compare unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(sender_id, o.sender_id)
                && Internal.equals(recipient_id, o.recipient_id)
                && Internal.equals(circle_id, o.circle_id)
                && Internal.equals(is_accepted, o.is_accepted)
                && Internal.equals(is_declined, o.is_declined)
                && Internal.equals(is_canceled, o.is_canceled)
                && Internal.equals(updating_time, o.updating_time);
    }

    @Override
    public final int hashCode() {
        // hashCode is an inherited cache field in which 0 means not yet computed. A message whose
        // hash really is 0 is recomputed on each call, which gives the same result because the
        // fields are final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, with null counting as 0. For
            // example, unknown bytes hashing to 1 and an id of 5 give 1*37+5 = 42 before sender_id
            // is folded in.
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (sender_id != null ? sender_id.hashCode() : 0);
            result = result * 37 + (recipient_id != null ? recipient_id.hashCode() : 0);
            result = result * 37 + (circle_id != null ? circle_id.hashCode() : 0);
            result = result * 37 + (is_accepted != null ? is_accepted.hashCode() : 0);
            result = result * 37 + (is_declined != null ? is_declined.hashCode() : 0);
            result = result * 37 + (is_canceled != null ? is_canceled.hashCode() : 0);
            result = result * 37 + (updating_time != null ? updating_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (sender_id != null) builder.append(", sender_id=").append(sender_id);
        if (recipient_id != null) builder.append(", recipient_id=").append(recipient_id);
        if (circle_id != null) builder.append(", circle_id=").append(circle_id);
        if (is_accepted != null) builder.append(", is_accepted=").append(is_accepted);
        if (is_declined != null) builder.append(", is_declined=").append(is_declined);
        if (is_canceled != null) builder.append(", is_canceled=").append(is_canceled);
        if (updating_time != null) builder.append(", updating_time=").append(updating_time);
        // Each present field was appended with a leading comma and space, and replace swaps the
        // first two characters for the class prefix. With only id=5 set the result is
        // BaseInviteProto{id=5}, and with every field null the empty builder becomes
        // BaseInviteProto{}.
        return builder.replace(0, 2, "BaseInviteProto{").append('}').toString();
    }
}
