/*
 * Converts UserRegisterProto to and from protobuf bytes. encodedSize and encode walk the same
 * twelve tags under the same null rules, so the predicted length matches what is written. decode
 * feeds each tag it reads into a UserRegisterProto$Builder and ends with build(), which enforces
 * the required fields. redact copies a message minus its unknown fields, and
 * UserRegisterProto.ADAPTER holds the instance the message class uses.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class UserRegisterProto$ProtoAdapter_UserRegister extends ProtoAdapter<UserRegisterProto> {
    UserRegisterProto$ProtoAdapter_UserRegister() {
        // LENGTH_DELIMITED because an embedded message is written as a length followed by its
        // bytes.
        super(FieldEncoding.LENGTH_DELIMITED, UserRegisterProto.class);
    }

    @Override
    public final int encodedSize(UserRegisterProto userRegisterProto) {
        int pushIdSize = 0;
        // Optional tags 1 and 2 count only when non-null, while platform is always counted:
        // ANDROID has value 0 yet still costs 2 bytes, one tag byte and one varint byte.
        int leadingSize = ((userRegisterProto.email != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, userRegisterProto.email) : 0) + (userRegisterProto.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, userRegisterProto.name) : 0)) + UserRegisterProto$Platform.ADAPTER.encodedSizeWithTag(3, userRegisterProto.platform);
        int phoneNumberSize = userRegisterProto.phone_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, userRegisterProto.phone_number) : 0;
        if (userRegisterProto.push_id != null) {
            pushIdSize = ProtoAdapter.STRING.encodedSizeWithTag(7, userRegisterProto.push_id);
        }
        // Adds the remaining tags and the kept unknown bytes; the total must equal what encode
        // writes. Required timezone_offset and locale are always counted: locale "en" costs 4
        // bytes (tag, length, two characters), an offset of 3600 costs 3, and -3600 costs 11
        // because INT32 writes negatives as ten-byte varints.
        return ((pushIdSize + (phoneNumberSize + (UserRegisterProto$Gender.ADAPTER.encodedSizeWithTag(4, userRegisterProto.gender) + leadingSize + ProtoAdapter.INT32.encodedSizeWithTag(5, userRegisterProto.timezone_offset)))) + (userRegisterProto.photo != null ? ProtoAdapter.BYTES.encodedSizeWithTag(8, userRegisterProto.photo) : 0)) + ((userRegisterProto.push_id_voip != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, userRegisterProto.push_id_voip) : 0) + ProtoAdapter.STRING.encodedSizeWithTag(10, userRegisterProto.locale) + (userRegisterProto.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(11, userRegisterProto.code) : 0) + (userRegisterProto.carrier != null ? ProtoAdapter.INT32.encodedSizeWithTag(12, userRegisterProto.carrier) : 0)) + userRegisterProto.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, UserRegisterProto userRegisterProto) throws IOException {
        // Fields are written in tag order, and optional ones only when non-null.
        if (userRegisterProto.email != null) {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, userRegisterProto.email);
        }
        if (userRegisterProto.name != null) {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, userRegisterProto.name);
        }
        // Required fields are written with no null check, even when they hold a default value such
        // as ANDROID or 0.
        UserRegisterProto$Platform.ADAPTER.encodeWithTag(protoWriter, 3, userRegisterProto.platform);
        UserRegisterProto$Gender.ADAPTER.encodeWithTag(protoWriter, 4, userRegisterProto.gender);
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 5, userRegisterProto.timezone_offset);
        if (userRegisterProto.phone_number != null) {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 6, userRegisterProto.phone_number);
        }
        if (userRegisterProto.push_id != null) {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 7, userRegisterProto.push_id);
        }
        if (userRegisterProto.photo != null) {
            ProtoAdapter.BYTES.encodeWithTag(protoWriter, 8, userRegisterProto.photo);
        }
        if (userRegisterProto.push_id_voip != null) {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 9, userRegisterProto.push_id_voip);
        }
        ProtoAdapter.STRING.encodeWithTag(protoWriter, 10, userRegisterProto.locale);
        if (userRegisterProto.code != null) {
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 11, userRegisterProto.code);
        }
        if (userRegisterProto.carrier != null) {
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 12, userRegisterProto.carrier);
        }
        // Unknown fields kept from an earlier decode are appended unchanged, so re-encoding passes
        // them through.
        protoWriter.writeBytes(userRegisterProto.unknownFields());
    }

    @Override
    public final UserRegisterProto decode(ProtoReader protoReader) throws IOException {
        UserRegisterProto$Builder builder = new UserRegisterProto$Builder();
        // beginMessage limits reading to this message's bytes; endMessage below must receive the
        // same token once the loop has consumed every tag.
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            // -1 marks the end of this message's bytes.
            if (nextTag == -1) {
                break;
            }
            // A tag seen twice keeps its last value, since each setter overwrites the earlier one.
            switch (nextTag) {
                case 1:
                    builder.email(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 2:
                    builder.name(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 3:
                    try {
                        builder.platform(UserRegisterProto$Platform.ADAPTER.decode(protoReader));
                        break;
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                        break;
                    }
                case 4:
                    try {
                        builder.gender(UserRegisterProto$Gender.ADAPTER.decode(protoReader));
                        break;
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                        break;
                    }
                case 5:
                    builder.timezone_offset(ProtoAdapter.INT32.decode(protoReader));
                    break;
                case 6:
                    builder.phone_number(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 7:
                    builder.push_id(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 8:
                    builder.photo(ProtoAdapter.BYTES.decode(protoReader));
                    break;
                case 9:
                    builder.push_id_voip(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 10:
                    builder.locale(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 11:
                    builder.code(ProtoAdapter.INT32.decode(protoReader));
                    break;
                case 12:
                    builder.carrier(ProtoAdapter.INT32.decode(protoReader));
                    break;
                default:
                    // Unrecognised tags are read in their own wire encoding and kept as unknown
                    // fields instead of being dropped.
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                    break;
            }
        }
        protoReader.endMessage(beginMessage);
        // Throws if the bytes lacked any of tags 3, 4, 5 or 10, so incomplete input fails here
        // instead of returning partial data.
        return builder.build();
    }

    @Override
    public final UserRegisterProto redact(UserRegisterProto userRegisterProto) {
        // Copies every known field as it is; only the unknown fields are dropped.
        UserRegisterProto$Builder newBuilder = userRegisterProto.newBuilder();
        newBuilder.clearUnknownFields();
        // build() checks the required fields again, which a message from the builder or from
        // decode already passed.
        return newBuilder.build();
    }
}
