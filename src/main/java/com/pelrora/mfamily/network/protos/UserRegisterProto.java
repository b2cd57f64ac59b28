/*
 * Holds one user registration request as an immutable protobuf message with twelve tagged fields,
 * four of them required. Messages come from UserRegisterProto$Builder or from the static ADAPTER
 * when decoding, and newBuilder turns a message back into a builder for edits. equals and hashCode
 * cover every field plus the unknown bytes kept from decoding. toString lists only the known
 * fields that are set. Throughout, null means a field is unset.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class UserRegisterProto extends Message<UserRegisterProto, UserRegisterProto$Builder> {
    /**
     * The superclass constructor receives this adapter, so encoding any message goes through it.
     */
    public static final ProtoAdapter<UserRegisterProto> ADAPTER = new UserRegisterProto$ProtoAdapter_UserRegister();

    private static final long serialVersionUID = 0L;

    /**
     * The DEFAULT_ constants give each field's proto default. The fields themselves hold null when
     * unset, and neither the builder nor decode fills these values in.
     */
    public static final String DEFAULT_EMAIL = "";

    public static final String DEFAULT_NAME = "";

    public static final UserRegisterProto$Platform DEFAULT_PLATFORM = UserRegisterProto$Platform.ANDROID;

    public static final UserRegisterProto$Gender DEFAULT_GENDER = UserRegisterProto$Gender.NOT_SPECIFIED;

    public static final Integer DEFAULT_TIMEZONE_OFFSET = 0;

    public static final String DEFAULT_PHONE_NUMBER = "";

    public static final String DEFAULT_PUSH_ID = "";

    /**
     * ByteString.EMPTY is the empty byte value, so the photo default and the unknownFields default are both
     * empty.
     */
    public static final ByteString DEFAULT_PHOTO = ByteString.EMPTY;

    public static final String DEFAULT_PUSH_ID_VOIP = "";

    public static final String DEFAULT_LOCALE = "";

    public static final Integer DEFAULT_CODE = 0;

    public static final Integer DEFAULT_CARRIER = 0;

    /**
     * An email of the user
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String email;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    /**
     * Required in the schema, but only the builder enforces it; the constructors accept null.
     */
    @WireField(
            tag = 3,
            adapter = "GeoZilla.proto.v1.UserRegisterProto$Platform#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final UserRegisterProto$Platform platform;

    /**
     * User's gender
     */
    @WireField(
            tag = 4,
            adapter = "GeoZilla.proto.v1.UserRegisterProto$Gender#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final UserRegisterProto$Gender gender;

    /**
     * Signed INT32, so a negative offset is valid and encodes as a ten-byte varint.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer timezone_offset;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String phone_number;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String push_id;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString photo;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String push_id_voip;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String locale;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer code;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer carrier;

    public UserRegisterProto(String email, String name, UserRegisterProto$Platform platform,
            UserRegisterProto$Gender gender, Integer timezone_offset, String phone_number,
            String push_id, ByteString photo, String push_id_voip, String locale,
            Integer code, Integer carrier) {
        // Messages built without unknown fields get the empty ByteString.EMPTY, so unknownFields() is never
        // null from this path.
        this(email, name, platform, gender, timezone_offset, phone_number, push_id, photo, push_id_voip, locale, code, carrier, ByteString.EMPTY);
    }

    /**
     * Does no required-field check, unlike UserRegisterProto$Builder.build, so a message created
     * here can carry a null platform, gender, timezone_offset or locale.
     */
    public UserRegisterProto(String email, String name, UserRegisterProto$Platform platform,
            UserRegisterProto$Gender gender, Integer timezone_offset, String phone_number,
            String push_id, ByteString photo, String push_id_voip, String locale,
            Integer code, Integer carrier, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown bytes, which unknownFields() later
        // returns.
        super(ADAPTER, unknownFields);
        this.email = email;
        this.name = name;
        this.platform = platform;
        this.gender = gender;
        this.timezone_offset = timezone_offset;
        this.phone_number = phone_number;
        this.push_id = push_id;
        this.photo = photo;
        this.push_id_voip = push_id_voip;
        this.locale = locale;
        this.code = code;
        this.carrier = carrier;
    }

    @Override
    public final UserRegisterProto$Builder newBuilder() {
        UserRegisterProto$Builder builder = new UserRegisterProto$Builder();
        builder.email = email;
        builder.name = name;
        builder.platform = platform;
        builder.gender = gender;
        builder.timezone_offset = timezone_offset;
        builder.phone_number = phone_number;
        builder.push_id = push_id;
        builder.photo = photo;
        builder.push_id_voip = push_id_voip;
        builder.locale = locale;
        builder.code = code;
        builder.carrier = carrier;
        // Carries the unknown bytes over too, so building from this builder with no changes gives
        // an equal message.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserRegisterProto)) return false;
        UserRegisterProto o = (UserRegisterProto) other;
        // Unknown fields are compared first, so two messages with the same known values differ
        // when one kept extra decoded tags; Internal.equals treats two nulls as equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(email, o.email)
                && Internal.equals(name, o.name)
                && Internal.equals(platform, o.platform)
                && Internal.equals(gender, o.gender)
                && Internal.equals(timezone_offset, o.timezone_offset)
                && Internal.equals(phone_number, o.phone_number)
                && Internal.equals(push_id, o.push_id)
                && Internal.equals(photo, o.photo)
                && Internal.equals(push_id_voip, o.push_id_voip)
                && Internal.equals(locale, o.locale)
                && Internal.equals(code, o.code)
                && Internal.equals(carrier, o.carrier);
    }

    @Override
    public final int hashCode() {
        // hashCode is a cached field from the Message superclass, and 0 means not yet computed. A
        // message whose hash really is 0 therefore recomputes it on every call. Caching holds
        // because every field is final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and then adds the next field's hash, with null adding 0;
            // for example, a running value of 2 followed by an email hashing to 5 gives 2*37+5 =
            // 79.
            result = result * 37 + (email != null ? email.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (platform != null ? platform.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (timezone_offset != null ? timezone_offset.hashCode() : 0);
            result = result * 37 + (phone_number != null ? phone_number.hashCode() : 0);
            result = result * 37 + (push_id != null ? push_id.hashCode() : 0);
            result = result * 37 + (photo != null ? photo.hashCode() : 0);
            result = result * 37 + (push_id_voip != null ? push_id_voip.hashCode() : 0);
            result = result * 37 + (locale != null ? locale.hashCode() : 0);
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (carrier != null ? carrier.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        // Each set field adds a leading ", ", and photo prints through ByteString.toString, not as
        // raw bytes.
        StringBuilder builder = new StringBuilder();
        if (email != null) builder.append(", email=").append(email);
        if (name != null) builder.append(", name=").append(name);
        if (platform != null) builder.append(", platform=").append(platform);
        if (gender != null) builder.append(", gender=").append(gender);
        if (timezone_offset != null) builder.append(", timezone_offset=").append(timezone_offset);
        if (phone_number != null) builder.append(", phone_number=").append(phone_number);
        if (push_id != null) builder.append(", push_id=").append(push_id);
        if (photo != null) builder.append(", photo=").append(photo);
        if (push_id_voip != null) builder.append(", push_id_voip=").append(push_id_voip);
        if (locale != null) builder.append(", locale=").append(locale);
        if (code != null) builder.append(", code=").append(code);
        if (carrier != null) builder.append(", carrier=").append(carrier);
        // Replaces the first two characters, the ", " of the first field, with the prefix. Setting
        // only email "a" gives "UserRegister{email=a}", and with nothing set the empty buffer
        // becomes "UserRegister{}".
        return builder.replace(0, 2, "UserRegister{").append('}').toString();
    }
}
