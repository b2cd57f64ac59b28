/*
 * Holds one immutable sign-in request of fourteen fields plus the unknown fields kept from
 * decoding. Instances come from SignInSocialProto$Builder.build() or from decoding through
 * ADAPTER, and newBuilder() turns one back into a mutable builder for edits. equals and hashCode
 * cover every field and the unknown field bytes, so two messages that differ only in unknown data
 * are not equal. toString shows only the modeled fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class SignInSocialProto extends Message<SignInSocialProto, SignInSocialProto$Builder> {
    /**
     * A single shared adapter, used for encoding and decoding and passed to the Message superclass
     * in the constructor.
     */
    public static final ProtoAdapter<SignInSocialProto> ADAPTER = new SignInSocialProto$ProtoAdapter_SignInSocial();

    private static final long serialVersionUID = 0L;

    /**
     * The default constants take the first constant of each enum and zero for the integers; the
     * source default is value 1, not 0. The builder does not apply them, so an unset optional
     * field stays null instead.
     */
    public static final SignInSocialProto$Source DEFAULT_SOURCE = SignInSocialProto$Source.FACEBOOK;

    public static final SignInSocialProto$Platform DEFAULT_PLATFORM = SignInSocialProto$Platform.ANDROID;

    public static final Integer DEFAULT_TIMEZONE_OFFSET = 0;

    public static final SignInSocialProto$Gender DEFAULT_GENDER = SignInSocialProto$Gender.NOT_SPECIFIED;

    public static final ByteString DEFAULT_PHOTO = ByteString.EMPTY;
    public static final Integer DEFAULT_CARRIER = 0;
    public static final String DEFAULT_PUSH_ID = "";
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_SOCIAL_ID = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_PHONE_NUMBER = "";
    public static final String DEFAULT_SESSION_TOKEN = "";
    public static final String DEFAULT_PUSH_ID_VOIP = "";
    public static final String DEFAULT_LOCALE = "";

    /**
     * Tag numbers and REQUIRED labels here must stay in step with the adapter's hard-coded tags
     * and with the null check in build(). A change must be made in all three places.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String email;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String social_id;

    @WireField(
            tag = 3,
            adapter = "GeoZilla.proto.v1.SignInSocial$Source#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final SignInSocialProto$Source source;

    @WireField(
            tag = 4,
            adapter = "GeoZilla.proto.v1.SignInSocial$Platform#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final SignInSocialProto$Platform platform;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String push_id;

    /**
     * Encoded as INT32, so a negative offset is written as a ten-byte varint.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer timezone_offset;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String name;

    @WireField(
            tag = 8,
            adapter = "GeoZilla.proto.v1.SignInSocial$Gender#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final SignInSocialProto$Gender gender;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String phone_number;

    /**
     * ByteString is immutable, so the constructor and newBuilder can share the same instance.
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString photo;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String session_token;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String push_id_voip;

    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String locale;

    /**
     * Optional INT32. It is left out of the encoding when null, and decode then yields null, not
     * DEFAULT_CARRIER.
     */
    @WireField(
            tag = 14,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer carrier;

    /**
     * Convenience constructor for messages with no unknown fields.
     */
    public SignInSocialProto(String email, String social_id, SignInSocialProto$Source source, SignInSocialProto$Platform platform, String push_id, Integer timezone_offset, String name, SignInSocialProto$Gender gender, String phone_number, ByteString photo, String session_token, String push_id_voip, String locale, Integer carrier) {
        this(email, social_id, source, platform, push_id, timezone_offset, name, gender, phone_number, photo, session_token, push_id_voip, locale, carrier, ByteString.EMPTY);
    }

    /**
     * Assigns with no checks. The required-field rule is enforced by
     * SignInSocialProto$Builder.build(), not here.
     */
    public SignInSocialProto(String email, String social_id, SignInSocialProto$Source source, SignInSocialProto$Platform platform, String push_id, Integer timezone_offset, String name, SignInSocialProto$Gender gender, String phone_number, ByteString photo, String session_token, String push_id_voip, String locale, Integer carrier, ByteString unknownFields) {
        // super records the adapter and the unknown field bytes, which unknownFields() later
        // returns.
        super(ADAPTER, unknownFields);
        this.email = email;
        this.social_id = social_id;
        this.source = source;
        this.platform = platform;
        this.push_id = push_id;
        this.timezone_offset = timezone_offset;
        this.name = name;
        this.gender = gender;
        this.phone_number = phone_number;
        this.photo = photo;
        this.session_token = session_token;
        this.push_id_voip = push_id_voip;
        this.locale = locale;
        this.carrier = carrier;
    }

    @Override
    public SignInSocialProto$Builder newBuilder() {
        // Copies each field into a new builder so that edits there leave this message unchanged.
        // Unknown fields are copied too, so a rebuilt message encodes them again.
        SignInSocialProto$Builder builder = new SignInSocialProto$Builder();
        builder.email = email;
        builder.social_id = social_id;
        builder.source = source;
        builder.platform = platform;
        builder.push_id = push_id;
        builder.timezone_offset = timezone_offset;
        builder.name = name;
        builder.gender = gender;
        builder.phone_number = phone_number;
        builder.photo = photo;
        builder.session_token = session_token;
        builder.push_id_voip = push_id_voip;
        builder.locale = locale;
        builder.carrier = carrier;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SignInSocialProto)) {
            return false;
        }
        SignInSocialProto o = (SignInSocialProto) other;
        // Unknown fields are compared first. Internal.equals treats two nulls as equal, so an
        // unset optional field matches only another unset one.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(email, o.email)
                && Internal.equals(social_id, o.social_id)
                && Internal.equals(source, o.source)
                && Internal.equals(platform, o.platform)
                && Internal.equals(push_id, o.push_id)
                && Internal.equals(timezone_offset, o.timezone_offset)
                && Internal.equals(name, o.name)
                && Internal.equals(gender, o.gender)
                && Internal.equals(phone_number, o.phone_number)
                && Internal.equals(photo, o.photo)
                && Internal.equals(session_token, o.session_token)
                && Internal.equals(push_id_voip, o.push_id_voip)
                && Internal.equals(locale, o.locale)
                && Internal.equals(carrier, o.carrier);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, where 0 means not yet computed. A
        // message whose real hash is 0 is recomputed on each call and gives the same answer.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step is result*37 plus the field's hash, or 0 for null. For example, starting
            // from 5 with email hashing to 2, result becomes 5*37+2 = 187.
            result = result * 37 + (email != null ? email.hashCode() : 0);
            result = result * 37 + (social_id != null ? social_id.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (platform != null ? platform.hashCode() : 0);
            result = result * 37 + (push_id != null ? push_id.hashCode() : 0);
            result = result * 37 + (timezone_offset != null ? timezone_offset.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (phone_number != null ? phone_number.hashCode() : 0);
            result = result * 37 + (photo != null ? photo.hashCode() : 0);
            result = result * 37 + (session_token != null ? session_token.hashCode() : 0);
            result = result * 37 + (push_id_voip != null ? push_id_voip.hashCode() : 0);
            result = result * 37 + (locale != null ? locale.hashCode() : 0);
            result = result * 37 + (carrier != null ? carrier.hashCode() : 0);
            // All fields are final, so the cached value stays valid.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each non-null field is appended with a leading comma and space, and null fields are
        // skipped.
        if (email != null) builder.append(", email=").append(email);
        if (social_id != null) builder.append(", social_id=").append(social_id);
        if (source != null) builder.append(", source=").append(source);
        if (platform != null) builder.append(", platform=").append(platform);
        if (push_id != null) builder.append(", push_id=").append(push_id);
        if (timezone_offset != null) builder.append(", timezone_offset=").append(timezone_offset);
        if (name != null) builder.append(", name=").append(name);
        if (gender != null) builder.append(", gender=").append(gender);
        if (phone_number != null) builder.append(", phone_number=").append(phone_number);
        if (photo != null) builder.append(", photo=").append(photo);
        if (session_token != null)
            builder.append(", session_token=").append(session_token);
        if (push_id_voip != null)
            builder.append(", push_id_voip=").append(push_id_voip);
        if (locale != null) builder.append(", locale=").append(locale);
        if (carrier != null) builder.append(", carrier=").append(carrier);
        // replace(0, 2, ...) swaps the first field's leading comma and space for the type name,
        // giving for example SignInSocial{social_id=a, name=b}. With every field null the buffer
        // is empty, replace clamps its end to 0, and the result is SignInSocial{}.
        return builder.replace(0, 2, "SignInSocial{").append('}').toString();
    }
}
