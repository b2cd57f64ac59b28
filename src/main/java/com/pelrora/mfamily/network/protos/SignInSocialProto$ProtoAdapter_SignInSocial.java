/*
 * Converts SignInSocialProto to and from the protobuf wire format field by field, using tag
 * numbers 1 to 14 that match the @WireField annotations. encodedSize and encode must visit the
 * same fields under the same null checks, or the length written for an enclosing message will not
 * match the bytes. decode fills a SignInSocialProto$Builder and finishes with build(), so input
 * lacking a required field fails there. redact returns a copy without unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class SignInSocialProto$ProtoAdapter_SignInSocial extends ProtoAdapter<SignInSocialProto> {
    SignInSocialProto$ProtoAdapter_SignInSocial() {
        // LENGTH_DELIMITED because an embedded message is written as a length followed by its
        // bytes.
        super(FieldEncoding.LENGTH_DELIMITED, SignInSocialProto.class);
    }

    @Override
    public int encodedSize(SignInSocialProto value) {
        // Optional fields count only when non-null. Required fields are sized with no check,
        // relying on build() having set them. Unknown field bytes are added at their raw length.
        return (value.email != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.email) : 0)
                + ProtoAdapter.STRING.encodedSizeWithTag(2, value.social_id)
                + SignInSocialProto$Source.ADAPTER.encodedSizeWithTag(3, value.source)
                + SignInSocialProto$Platform.ADAPTER.encodedSizeWithTag(4, value.platform)
                + (value.push_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.push_id) : 0)
                + ProtoAdapter.INT32.encodedSizeWithTag(6, value.timezone_offset)
                + ProtoAdapter.STRING.encodedSizeWithTag(7, value.name)
                + SignInSocialProto$Gender.ADAPTER.encodedSizeWithTag(8, value.gender)
                + (value.phone_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.phone_number) : 0)
                + (value.photo != null ? ProtoAdapter.BYTES.encodedSizeWithTag(10, value.photo) : 0)
                + (value.session_token != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.session_token) : 0)
                + (value.push_id_voip != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.push_id_voip) : 0)
                + ProtoAdapter.STRING.encodedSizeWithTag(13, value.locale)
                + (value.carrier != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, value.carrier) : 0)
                + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SignInSocialProto value) throws IOException {
        if (value.email != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.email);
        // Fields are written in tag order, and required fields get no null guard, matching
        // encodedSize.
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.social_id);
        SignInSocialProto$Source.ADAPTER.encodeWithTag(writer, 3, value.source);
        SignInSocialProto$Platform.ADAPTER.encodeWithTag(writer, 4, value.platform);
        if (value.push_id != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.push_id);
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.timezone_offset);
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.name);
        SignInSocialProto$Gender.ADAPTER.encodeWithTag(writer, 8, value.gender);
        if (value.phone_number != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.phone_number);
        if (value.photo != null)
            ProtoAdapter.BYTES.encodeWithTag(writer, 10, value.photo);
        if (value.session_token != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 11, value.session_token);
        if (value.push_id_voip != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 12, value.push_id_voip);
        ProtoAdapter.STRING.encodeWithTag(writer, 13, value.locale);
        if (value.carrier != null)
            ProtoAdapter.INT32.encodeWithTag(writer, 14, value.carrier);
        // Unknown fields are appended last as the raw bytes they were read as, so values this
        // class does not model survive a decode/encode round trip.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public SignInSocialProto decode(ProtoReader reader) throws IOException {
        SignInSocialProto$Builder builder = new SignInSocialProto$Builder();
        // The token from beginMessage must be passed to endMessage, and nextTag returns -1 once
        // the message's bytes are used up.
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            // A tag seen twice is not an error: the setter overwrites the earlier value, so the
            // last occurrence wins.
            switch (tag) {
                case 1:
                    builder.email(ProtoAdapter.STRING.decode(reader));
                    break;
                case 2:
                    builder.social_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    // The enum adapter signals a number with no constant (fromValue returned null)
                    // by throwing. The number is then kept as an unknown varint field and source
                    // stays null, the same way as tags 4 and 8. Since source is required, build()
                    // then fails unless a known value for tag 3 also appears. Example: tag 3 with
                    // value 9 gives unknown field (3, VARINT, 9) and an exception from build().
                    try {
                        builder.source(SignInSocialProto$Source.ADAPTER.decode(reader));
                    } catch (EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                case 4:
                    try {
                        builder.platform(SignInSocialProto$Platform.ADAPTER.decode(reader));
                    } catch (EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                case 5:
                    builder.push_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 6:
                    builder.timezone_offset(ProtoAdapter.INT32.decode(reader));
                    break;
                case 7:
                    builder.name(ProtoAdapter.STRING.decode(reader));
                    break;
                case 8:
                    try {
                        builder.gender(SignInSocialProto$Gender.ADAPTER.decode(reader));
                    } catch (EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                case 9:
                    builder.phone_number(ProtoAdapter.STRING.decode(reader));
                    break;
                case 10:
                    builder.photo(ProtoAdapter.BYTES.decode(reader));
                    break;
                case 11:
                    builder.session_token(ProtoAdapter.STRING.decode(reader));
                    break;
                case 12:
                    builder.push_id_voip(ProtoAdapter.STRING.decode(reader));
                    break;
                case 13:
                    builder.locale(ProtoAdapter.STRING.decode(reader));
                    break;
                case 14:
                    builder.carrier(ProtoAdapter.INT32.decode(reader));
                    break;
                default:
                    // Tags this schema does not know are read with the raw adapter for their wire
                    // encoding and stored, so encode writes them out again.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public SignInSocialProto redact(SignInSocialProto value) {
        // newBuilder copies every field plus the unknown fields. Clearing only the unknown fields
        // means the result differs from the input just by those bytes, and build() applies the
        // required-field check again.
        SignInSocialProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
