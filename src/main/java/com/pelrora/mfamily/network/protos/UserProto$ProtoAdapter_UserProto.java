/*
 * Converts UserProto messages to and from the protobuf binary format, field by field under fixed
 * tag numbers. encodedSize and encode walk the fields in the same order with matching null checks,
 * so the size used for a length prefix matches the bytes written. decode reads tags in any order
 * into a UserProto$Builder and finishes with build(), so input missing a required field fails to
 * decode. Unrecognised tags and enum values are kept as unknown fields and written back after the
 * known ones; redact returns a copy without them.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class UserProto$ProtoAdapter_UserProto extends ProtoAdapter<UserProto> {
    UserProto$ProtoAdapter_UserProto() {
        // LENGTH_DELIMITED is the wire type used when a UserProto is nested in another message, so
        // the outer writer prefixes it with this adapter's encodedSize.
        super(FieldEncoding.LENGTH_DELIMITED, UserProto.class);
    }

    @Override
    public final int encodedSize(UserProto value) {
        // Required fields and the repeated circle_id are sized without a null test, while each
        // optional field adds 0 when null. An empty circle_id adds nothing, and three ids add
        // three tag-plus-varint pairs, since asRepeated is not packed. The last term counts the
        // raw unknown-field bytes that encode appends. Any change here must be mirrored in encode,
        // or the length prefix will disagree with the written bytes.
        return ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
                + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                + (value.email != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.email) : 0)
                + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.is_confirmed)
                + UserProto$Platform.ADAPTER.encodedSizeWithTag(5, value.platform)
                + UserProto$Gender.ADAPTER.encodedSizeWithTag(6, value.gender)
                + (value.phone_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.phone_number) : 0)
                + (value.push_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.push_id) : 0)
                + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(9, value.circle_id)
                + ProtoAdapter.INT32.encodedSizeWithTag(10, value.last_action_time)
                + (value.photo != null ? ProtoAdapter.BYTES.encodedSizeWithTag(11, value.photo) : 0)
                + (value.photo_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.photo_url) : 0)
                + (value.facebook_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.facebook_id) : 0)
                + (value.foursquare_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(14, value.foursquare_id) : 0)
                + (value.foursquare_email != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, value.foursquare_email) : 0)
                + ProtoAdapter.INT32.encodedSizeWithTag(17, value.timezone_offset)
                + (value.facebook_email != null ? ProtoAdapter.STRING.encodedSizeWithTag(19, value.facebook_email) : 0)
                + ProtoAdapter.INT32.encodedSizeWithTag(20, value.registration_time)
                + (value.sign_out != null ? ProtoAdapter.BOOL.encodedSizeWithTag(21, value.sign_out) : 0)
                + (value.uninstalled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(22, value.uninstalled) : 0)
                + (value.push_service_disabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(23, value.push_service_disabled) : 0)
                + (value.geo_services_disabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(24, value.geo_services_disabled) : 0)
                + (value.background_refresh_disabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(25, value.background_refresh_disabled) : 0)
                + (value.battery_level != null ? ProtoAdapter.INT32.encodedSizeWithTag(26, value.battery_level) : 0)
                + (value.push_id_voip != null ? ProtoAdapter.STRING.encodedSizeWithTag(27, value.push_id_voip) : 0)
                + (value.carrier != null ? ProtoAdapter.INT32.encodedSizeWithTag(28, value.carrier) : 0)
                + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, UserProto value) throws IOException {
        // Required fields are written without null checks, relying on build() having rejected
        // nulls for them.
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
        if (value.email != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.email);
        }
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.is_confirmed);
        UserProto$Platform.ADAPTER.encodeWithTag(writer, 5, value.platform);
        UserProto$Gender.ADAPTER.encodeWithTag(writer, 6, value.gender);
        if (value.phone_number != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.phone_number);
        }
        if (value.push_id != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.push_id);
        }
        // Writes one tag 9 entry per element in list order, so decode's per-tag append rebuilds
        // the same list.
        if (value.circle_id != null) {
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 9, value.circle_id);
        }
        ProtoAdapter.INT32.encodeWithTag(writer, 10, value.last_action_time);
        if (value.photo != null) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 11, value.photo);
        }
        if (value.photo_url != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 12, value.photo_url);
        }
        if (value.facebook_id != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 13, value.facebook_id);
        }
        if (value.foursquare_id != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 14, value.foursquare_id);
        }
        if (value.foursquare_email != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 15, value.foursquare_email);
        }
        // No field uses tags 16 or 18, so the output jumps from 15 to 17 and from 17 to 19 while
        // keeping ascending tag order.
        ProtoAdapter.INT32.encodeWithTag(writer, 17, value.timezone_offset);
        if (value.facebook_email != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 19, value.facebook_email);
        }
        ProtoAdapter.INT32.encodeWithTag(writer, 20, value.registration_time);
        if (value.sign_out != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.sign_out);
        }
        if (value.uninstalled != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 22, value.uninstalled);
        }
        if (value.push_service_disabled != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 23, value.push_service_disabled);
        }
        if (value.geo_services_disabled != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 24, value.geo_services_disabled);
        }
        if (value.background_refresh_disabled != null) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 25, value.background_refresh_disabled);
        }
        if (value.battery_level != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 26, value.battery_level);
        }
        if (value.push_id_voip != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 27, value.push_id_voip);
        }
        if (value.carrier != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 28, value.carrier);
        }
        // Unknown fields are already encoded tag-value bytes, so they are copied verbatim after
        // the known fields; their length is the final term of encodedSize.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final UserProto decode(ProtoReader reader) throws IOException {
        UserProto$Builder builder = new UserProto$Builder();
        // beginMessage returns a token that endMessage needs to restore the reader's previous
        // limit. nextTag yields -1 once this message's bytes are used up, after which endMessage
        // must be called before returning to an enclosing message.
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                break;
            }
            // A scalar tag seen twice overwrites the earlier value, so the last occurrence wins;
            // tag 9 is the exception and appends instead.
            switch (tag) {
                case 1:
                    builder.id(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    builder.name(ProtoAdapter.STRING.decode(reader));
                    break;
                case 3:
                    builder.email(ProtoAdapter.STRING.decode(reader));
                    break;
                case 4:
                    builder.is_confirmed(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 5:
                    // An enum value no constant matches, such as platform 7, is kept as an unknown
                    // VARINT field under tag 5 instead of aborting. platform then stays null, so
                    // build() still throws unless a valid tag 5 appears later in the message.
                    try {
                        builder.platform(UserProto$Platform.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                case 6:
                    try {
                        builder.gender(UserProto$Gender.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e2) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e2.value);
                    }
                    break;
                case 7:
                    builder.phone_number(ProtoAdapter.STRING.decode(reader));
                    break;
                case 8:
                    builder.push_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 9:
                    // Each tag 9 occurrence appends one id to the builder's initial mutable list,
                    // so a message with tags 9, 9, 9 yields a three-element list.
                    builder.circle_id.add(ProtoAdapter.INT64.decode(reader));
                    break;
                case 10:
                    builder.last_action_time(ProtoAdapter.INT32.decode(reader));
                    break;
                case 11:
                    builder.photo(ProtoAdapter.BYTES.decode(reader));
                    break;
                case 12:
                    builder.photo_url(ProtoAdapter.STRING.decode(reader));
                    break;
                case 13:
                    builder.facebook_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 14:
                    builder.foursquare_id(ProtoAdapter.STRING.decode(reader));
                    break;
                case 15:
                    builder.foursquare_email(ProtoAdapter.STRING.decode(reader));
                    break;
                case 17:
                    builder.timezone_offset(ProtoAdapter.INT32.decode(reader));
                    break;
                case 19:
                    builder.facebook_email(ProtoAdapter.STRING.decode(reader));
                    break;
                case 20:
                    builder.registration_time(ProtoAdapter.INT32.decode(reader));
                    break;
                case 21:
                    builder.sign_out(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 22:
                    builder.uninstalled(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 23:
                    builder.push_service_disabled(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 24:
                    builder.geo_services_disabled(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 25:
                    builder.background_refresh_disabled(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 26:
                    builder.battery_level(ProtoAdapter.INT32.decode(reader));
                    break;
                case 27:
                    builder.push_id_voip(ProtoAdapter.STRING.decode(reader));
                    break;
                case 28:
                    builder.carrier(ProtoAdapter.INT32.decode(reader));
                    break;
                default:
                    // peekFieldEncoding reports the wire type of the pending field so its raw
                    // value can be consumed and stored. This skips the field by the right number
                    // of bytes and lets encode write it back unchanged; tags 16 and 18 land here
                    // too.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
        reader.endMessage(token);
        // build() runs the required-field check, so input lacking, for example, tag 20 ends in the
        // exception from missingRequiredFields rather than a partial message.
        return builder.build();
    }

    @Override
    public final UserProto redact(UserProto value) {
        // No field of UserProto is marked redacted, so the copy keeps every known field and drops
        // only the unknown ones.
        UserProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
