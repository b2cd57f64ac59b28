/*
 * Holds one invite as an immutable message with seven nullable fields, of which name, email and
 * circle_id are required, plus any unknown wire bytes kept by the Message base class. The static
 * ADAPTER does all serialization. newBuilder, equals and hashCode all include the unknown bytes,
 * so two messages with equal fields but different extra bytes are unequal. The DEFAULT_ constants
 * describe absent fields, but nothing shown substitutes them for null.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class NewInviteProto extends Message<NewInviteProto, NewInviteProto$Builder>
{
    /**
     * ADAPTER is handed to the Message superclass in every constructor, so it must be initialized
     * before any instance exists.
     */
    public static final ProtoAdapter<NewInviteProto> ADAPTER = new NewInviteProto$ProtoAdapter_NewInviteProto();

    /**
     * The constructor, builder and adapter never apply these defaults, so an unset field stays
     * null rather than taking one of these values.
     */
    public static final Long DEFAULT_ID = Long.valueOf(0L);
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_PHONE_NUMBER = "";
    public static final Long DEFAULT_CIRCLE_ID = Long.valueOf(0L);
    public static final Long DEFAULT_USER_ID = Long.valueOf(0L);
    public static final String DEFAULT_APP_LINK = "";

    /**
     * The tag numbers on these fields must match the ones used in the adapter's encode,
     * encodedSize and decode switch.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 1)
    public final Long id;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String name;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 3)
    public final String email;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String phone_number;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 5)
    public final Long circle_id;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 6)
    public final Long user_id;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String app_link;

    /**
     * Convenience constructor for messages without unknown fields. Unlike the builder's build, it
     * does not check the required fields.
     */
    public NewInviteProto(Long id, String name, String email, String phone_number, Long circle_id, Long user_id, String app_link)
    {
        this(id, name, email, phone_number, circle_id, user_id, app_link, ByteString.EMPTY);
    }

    @SuppressWarnings("ConstantConditions")
    public NewInviteProto(Long id, String name, String email, String phone_number, Long circle_id, Long user_id, String app_link, ByteString unknownFields)
    {
        // The superclass stores the adapter and the unknown bytes that unknownFields() and
        // serialization read back.
        super(ADAPTER, unknownFields);
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone_number = phone_number;
        this.circle_id = circle_id;
        this.user_id = user_id;
        this.app_link = app_link;
    }

    public final NewInviteProto$Builder newBuilder()
    {
        NewInviteProto$Builder builder = new NewInviteProto$Builder();
        builder.id = id;
        builder.name = name;
        builder.email = email;
        builder.phone_number = phone_number;
        builder.circle_id = circle_id;
        builder.user_id = user_id;
        builder.app_link = app_link;
        // Carrying the unknown bytes into the builder means a rebuilt message still re-emits them
        // on encode.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (!(other instanceof NewInviteProto))
        {
            return false;
        }
        NewInviteProto o = (NewInviteProto) other;
        // Unknown fields are compared first. Internal.equals treats two nulls as equal, so absent
        // optional fields match each other.
        return (Internal.equals(unknownFields(), o.unknownFields()))
                && (Internal.equals(id, o.id))
                && (Internal.equals(name, o.name))
                && (Internal.equals(email, o.email))
                && (Internal.equals(phone_number, o.phone_number))
                && (Internal.equals(circle_id, o.circle_id))
                && (Internal.equals(user_id, o.user_id))
                && (Internal.equals(app_link, o.app_link));
    }

    public final int hashCode()
    {
        // hashCode is a field inherited from Message that caches the result, and 0 means not yet
        // computed. A message whose hash really is 0 is recomputed on each call, which gives the
        // same answer because every field is final.
        int result = hashCode;
        if (result == 0)
        {
            result = unknownFields().hashCode();
            // Each step multiplies the running result by 37 and adds the field's hash, with null
            // counting as 0. For example, id 5 on a running result r gives r*37+5, since the Long
            // hash of 5 is 5.
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (email != null ? email.hashCode() : 0);
            result = result * 37 + (phone_number != null ? phone_number.hashCode() : 0);
            result = result * 37 + (circle_id != null ? circle_id.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (app_link != null ? app_link.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Each present field is prefixed with ", " so no separator logic is needed between items.
        if (id != null) builder.append(", id=").append(id);
        if (name != null) builder.append(", name=").append(name);
        if (email != null) builder.append(", email=").append(email);
        if (phone_number != null) builder.append(", phone_number=").append(phone_number);
        if (circle_id != null) builder.append(", circle_id=").append(circle_id);
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (app_link != null) builder.append(", app_link=").append(app_link);
        // replace(0, 2, ...) swaps the leading ", " of the first field for the class name. With
        // every field null the builder is empty, so replace just inserts the name and the result
        // is NewInviteProto{}.
        return builder.replace(0, 2, "NewInviteProto{").append('}').toString();
    }

    private static final long serialVersionUID = 0L;
}
