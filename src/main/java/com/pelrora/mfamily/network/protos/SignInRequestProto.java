/*
 * Holds a sign-in request as an immutable Wire protobuf message with ten fields, three of which
 * (platform, timezone_offset, locale) are required. Builder collects field values, and its build()
 * checks the required ones before calling the full constructor; newBuilder() copies a message back
 * into a Builder for edits. ProtoAdapter_SignInRequest, exposed as ADAPTER, turns messages into
 * tagged protobuf bytes and back. It decodes each field into a Builder, so every decoded message
 * goes through the same required-field check. Tags this class does not know are kept as raw
 * unknownFields bytes and written back out on encode, so they survive a round trip.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

public final class SignInRequestProto extends Message<SignInRequestProto, SignInRequestProto.Builder> {
    /**
     * Adapter shared by all instances; each constructor hands it to the Message base class, which
     * uses it for encoding.
     */
    public static final ProtoAdapter<SignInRequestProto> ADAPTER = new ProtoAdapter_SignInRequest();

    private static final long serialVersionUID = 0L;

    /**
     * Protobuf default values for the fields; nothing in this class applies them, so an unset
     * optional field stays null rather than taking these values.
     */
    public static final String DEFAULT_EMAIL = "";

    public static final String DEFAULT_PASSWORD = "";

    public static final Platform DEFAULT_PLATFORM = Platform.ANDROID;

    public static final String DEFAULT_PUSH_ID = "";

    public static final Integer DEFAULT_TIMEZONE_OFFSET = 0;

    public static final String DEFAULT_PUSH_ID_VOIP = "";

    public static final String DEFAULT_LOCALE = "";

    public static final String DEFAULT_PHONE_NUMBER = "";

    public static final Integer DEFAULT_CODE = 0;

    public static final Integer DEFAULT_CARRIER = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String email;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String password;

    /**
     * Required field: Builder.build() throws when it is null, and the adapter writes it without a
     * null check.
     */
    @WireField(
            tag = 3,
            adapter = "GeoZilla.proto.v1.SignInRequestProto$Platform#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final Platform platform;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String push_id;

    /**
     * Required like platform; written as a protobuf int32 varint, where a negative offset takes
     * ten bytes on the wire.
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
    public final String push_id_voip;

    /**
     * Required string; build() and decode() both fail when it is absent.
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String locale;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String phone_number;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer code;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer carrier;

    /**
     * Convenience constructor for a message with no unknown fields; neither constructor checks
     * required fields, so only Builder.build() enforces them.
     */
    public SignInRequestProto(String email, String password, Platform platform, String push_id, Integer timezone_offset, String push_id_voip, String locale, String phone_number, Integer code, Integer carrier) {
        this(email, password, platform, push_id, timezone_offset, push_id_voip, locale, phone_number, code, carrier, ByteString.EMPTY);
    }

    /**
     * Stores each argument as given; unknownFields carries the raw bytes of tags this class does
     * not know and is kept by the Message base class.
     */
    public SignInRequestProto(String email, String password, Platform platform, String push_id, Integer timezone_offset, String push_id_voip, String locale, String phone_number, Integer code, Integer carrier, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.email = email;
        this.password = password;
        this.platform = platform;
        this.push_id = push_id;
        this.timezone_offset = timezone_offset;
        this.push_id_voip = push_id_voip;
        this.locale = locale;
        this.phone_number = phone_number;
        this.code = code;
        this.carrier = carrier;
    }

    @Override
    public SignInRequestProto.Builder newBuilder() {
        // Copies every field plus the unknown-field bytes, so calling build() on the untouched
        // builder yields a message equal to this one.
        SignInRequestProto.Builder builder = new SignInRequestProto.Builder();
        builder.email = this.email;
        builder.password = this.password;
        builder.platform = this.platform;
        builder.push_id = this.push_id;
        builder.timezone_offset = this.timezone_offset;
        builder.push_id_voip = this.push_id_voip;
        builder.locale = this.locale;
        builder.phone_number = this.phone_number;
        builder.code = this.code;
        builder.carrier = this.carrier;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SignInRequestProto)) {
            return false;
        }
        SignInRequestProto o = (SignInRequestProto) other;
        // Unknown fields take part in equality, so two messages with the same ten fields but
        // different retained unknown bytes are not equal; each pair is compared null-aware.
        return Internal.equals(this.unknownFields(), o.unknownFields())
                && Internal.equals(this.email, o.email)
                && Internal.equals(this.password, o.password)
                && Internal.equals(this.platform, o.platform)
                && Internal.equals(this.push_id, o.push_id)
                && Internal.equals(this.timezone_offset, o.timezone_offset)
                && Internal.equals(this.push_id_voip, o.push_id_voip)
                && Internal.equals(this.locale, o.locale)
                && Internal.equals(this.phone_number, o.phone_number)
                && Internal.equals(this.code, o.code)
                && Internal.equals(this.carrier, o.carrier);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed; a
        // message whose hash happens to come out as 0 is simply recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            // Starts from the unknown-field hash and folds in each field in declaration order as
            // result * 37 + field hash, with 0 for a null field; from a start of h, a null email
            // gives h*37 and a null password then gives h*37*37, with int overflow wrapping
            // silently.
            result = unknownFields().hashCode();
            result = result * 37 + (this.email != null ? this.email.hashCode() : 0);
            result = result * 37 + (this.password != null ? this.password.hashCode() : 0);
            result = result * 37 + (this.platform != null ? this.platform.hashCode() : 0);
            result = result * 37 + (this.push_id != null ? this.push_id.hashCode() : 0);
            result = result * 37 + (this.timezone_offset != null ? this.timezone_offset.hashCode() : 0);
            result = result * 37 + (this.push_id_voip != null ? this.push_id_voip.hashCode() : 0);
            result = result * 37 + (this.locale != null ? this.locale.hashCode() : 0);
            result = result * 37 + (this.phone_number != null ? this.phone_number.hashCode() : 0);
            result = result * 37 + (this.code != null ? this.code.hashCode() : 0);
            result = result * 37 + (this.carrier != null ? this.carrier.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each non-null field is appended with a leading ", " separator, and replace(0, 2, ...)
        // then swaps the first separator for the prefix. With email a and locale en set, the
        // buffer ", email=a, locale=en" becomes "SignInRequest{email=a, locale=en}"; with every
        // field null the buffer is empty and the result is "SignInRequest{}".
        StringBuilder builder = new StringBuilder();
        if (this.email != null) {
            builder.append(", email=").append(this.email);
        }
        if (this.password != null) {
            builder.append(", password=").append(this.password);
        }
        if (this.platform != null) {
            builder.append(", platform=").append(this.platform);
        }
        if (this.push_id != null) {
            builder.append(", push_id=").append(this.push_id);
        }
        if (this.timezone_offset != null) {
            builder.append(", timezone_offset=").append(this.timezone_offset);
        }
        if (this.push_id_voip != null) {
            builder.append(", push_id_voip=").append(this.push_id_voip);
        }
        if (this.locale != null) {
            builder.append(", locale=").append(this.locale);
        }
        if (this.phone_number != null) {
            builder.append(", phone_number=").append(this.phone_number);
        }
        if (this.code != null) {
            builder.append(", code=").append(this.code);
        }
        if (this.carrier != null) {
            builder.append(", carrier=").append(this.carrier);
        }
        return builder.replace(0, 2, "SignInRequest{").append('}').toString();
    }

    /**
     * Wire enum whose getValue() gives the number written to the wire: 0 for ANDROID, 1 for IOS.
     */
    public enum Platform implements WireEnum {
        /**
         * Android
         */
        ANDROID(0),

        /**
         * iOS
         */
        IOS(1);

        /**
         * Adapter used for tag 3 of the message, both for encoding and in decode().
         */
        public static final ProtoAdapter<Platform> ADAPTER = ProtoAdapter.newEnumAdapter(Platform.class);

        private final int value;

        private Platform(int value) {
            this.value = value;
        }

        /**
         * Return the constant for {@code value} or null.
         */
        public static Platform fromValue(int value) {
            // Any number other than 0 or 1, such as 2, falls to the default branch.
            switch (value) {
                case 0:
                    return ANDROID;
                case 1:
                    return IOS;
                default:
                    return null;
            }
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * Mutable holder for the ten fields; each setter assigns its field and returns this so calls
     * can be chained, and the public fields can also be set directly as newBuilder() does. Nothing
     * is validated until build().
     */
    public static final class Builder extends Message.Builder<SignInRequestProto, SignInRequestProto.Builder> {
        public String email;

        public String password;

        public Platform platform;

        public String push_id;

        public Integer timezone_offset;

        public String push_id_voip;

        public String locale;

        public String phone_number;

        public Integer code;

        public Integer carrier;

        public Builder() {
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder push_id(String push_id) {
            this.push_id = push_id;
            return this;
        }

        public Builder timezone_offset(Integer timezone_offset) {
            this.timezone_offset = timezone_offset;
            return this;
        }

        public Builder push_id_voip(String push_id_voip) {
            this.push_id_voip = push_id_voip;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder phone_number(String phone_number) {
            this.phone_number = phone_number;
            return this;
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder carrier(Integer carrier) {
            this.carrier = carrier;
            return this;
        }

        @Override
        public SignInRequestProto build() {
            // Only the three required fields are checked, so optional fields may stay null.
            // Internal.missingRequiredFields receives each required value with its name to build
            // the exception that is thrown.
            if (platform == null
                    || timezone_offset == null
                    || locale == null) {
                throw Internal.missingRequiredFields(
                        platform, "platform",
                        timezone_offset, "timezone_offset",
                        locale, "locale");
            }
            // Passes along the unknown fields gathered through addUnknownField or addUnknownFields
            // so they stay in the new message.
            return new SignInRequestProto(email, password, platform, push_id, timezone_offset, push_id_voip, locale, phone_number, code, carrier, buildUnknownFields());
        }
    }

    /**
     * Reads and writes the message as protobuf bytes using tags 1 to 10 from the WireField
     * annotations; LENGTH_DELIMITED lets the message be embedded as a field of another message.
     */
    static final class ProtoAdapter_SignInRequest extends ProtoAdapter<SignInRequestProto> {
        ProtoAdapter_SignInRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, SignInRequestProto.class);
        }

        @Override
        public int encodedSize(SignInRequestProto value) {
            // Must match exactly what encode() writes: optional fields count only when non-null,
            // the three required ones always count, and the retained unknown bytes are added
            // as-is. Changing one method without the other would make the declared size disagree
            // with the written bytes.
            return (value.email != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.email) : 0)
                    + (value.password != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.password) : 0)
                    + Platform.ADAPTER.encodedSizeWithTag(3, value.platform)
                    + (value.push_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.push_id) : 0)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.timezone_offset)
                    + (value.push_id_voip != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.push_id_voip) : 0)
                    + ProtoAdapter.STRING.encodedSizeWithTag(7, value.locale)
                    + (value.phone_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.phone_number) : 0)
                    + (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.code) : 0)
                    + (value.carrier != null ? ProtoAdapter.INT32.encodedSizeWithTag(10, value.carrier) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SignInRequestProto value) throws IOException {
            // Writes fields in tag order 1 to 10 and then the unknown-field bytes, so unknown tags
            // always follow the known ones in the output regardless of where they sat in the
            // input.
            if (value.email != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.email);
            if (value.password != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.password);
            // Required fields are written without a null check; build() guarantees they are set
            // for builder-made messages.
            Platform.ADAPTER.encodeWithTag(writer, 3, value.platform);
            if (value.push_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.push_id);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.timezone_offset);
            if (value.push_id_voip != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.push_id_voip);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.locale);
            if (value.phone_number != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.phone_number);
            if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.code);
            if (value.carrier != null) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.carrier);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SignInRequestProto decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage() and endMessage(token) bracket this message's bytes, so nextTag()
            // returns -1 at its end rather than at the end of the whole stream. A tag repeated on
            // the wire overwrites the earlier value, because each setter just assigns.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.email(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.password(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        // A platform number that Platform does not know is kept as a varint
                        // unknown field instead of failing the read. platform then stays null, so
                        // build() at the end throws for the missing required field unless another
                        // tag 3 with a known value appears.
                        try {
                            builder.platform(Platform.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4:
                        builder.push_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.timezone_offset(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 6:
                        builder.push_id_voip(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.locale(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.phone_number(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.code(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 10:
                        builder.carrier(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // Any other tag is read with the raw adapter for its wire encoding and
                        // stored as an unknown field, so encode() writes it back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Runs the required-field check, so bytes missing platform, timezone_offset or locale
            // fail to decode.
            return builder.build();
        }

        @Override
        public SignInRequestProto redact(SignInRequestProto value) {
            // Returns a copy with the unknown fields dropped; the known fields are copied
            // unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
