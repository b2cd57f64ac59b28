/*
 * Converts InitializationDataProto to and from the protobuf wire format. encodedSize and encode
 * walk fields 1 to 7 in the same order and must agree, because the computed size becomes the
 * length prefix whenever this message is nested in another. decode reads tags until the message
 * ends and appends each element to a fresh builder. redact produces a copy whose elements are each
 * redacted and whose unknown fields are dropped.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class InitializationDataProto$ProtoAdapter_InitializationDataProto extends ProtoAdapter<InitializationDataProto> {
    InitializationDataProto$ProtoAdapter_InitializationDataProto() {
        // LENGTH_DELIMITED because an embedded message is written as a length-prefixed block of
        // bytes.
        super(FieldEncoding.LENGTH_DELIMITED, InitializationDataProto.class);
    }

    @Override
    public int encodedSize(InitializationDataProto value) {
        // Sums the tagged size of each repeated field plus the raw unknown-field bytes. For
        // example, two users whose bodies are 10 bytes each cost 1 tag byte, 1 length byte and 10
        // body bytes apiece, giving 24 for field 1. An empty list adds 0.
        return ((((((UserProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.users) + BaseCircleProto.ADAPTER.asRepeated().encodedSizeWithTag(2, value.circles)) + NewInviteProto.ADAPTER.asRepeated().encodedSizeWithTag(3, value.sent_invites)) + BaseInviteProto.ADAPTER.asRepeated().encodedSizeWithTag(4, value.received_invites)) + GeoInfoProto.ADAPTER.asRepeated().encodedSizeWithTag(5, value.geo_info)) + NotificationsSettingListProto.ADAPTER.asRepeated().encodedSizeWithTag(6, value.userNotificationsSettings)) + LinkInviteProto.ADAPTER.asRepeated().encodedSizeWithTag(7, value.link_invites)) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, InitializationDataProto value) throws IOException {
        // A missing list is skipped, and an empty list writes no bytes. Each element goes out
        // under its own tag, in list order.
        if (value.users != null) {
            UserProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.users);
        }
        if (value.circles != null) {
            BaseCircleProto.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.circles);
        }
        if (value.sent_invites != null) {
            NewInviteProto.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.sent_invites);
        }
        if (value.received_invites != null) {
            BaseInviteProto.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.received_invites);
        }
        if (value.geo_info != null) {
            GeoInfoProto.ADAPTER.asRepeated().encodeWithTag(writer, 5,  value.geo_info);
        }
        if (value.userNotificationsSettings != null) {
            NotificationsSettingListProto.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.userNotificationsSettings);
        }
        if (value.link_invites != null) {
            LinkInviteProto.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.link_invites);
        }
        // Unknown fields are written last and unchanged, so data under tags this class does not
        // know survives a decode and re-encode round trip.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public InitializationDataProto decode(ProtoReader reader) throws IOException {
        InitializationDataProto$Builder builder = new InitializationDataProto$Builder();
        // The token from beginMessage must be handed back to endMessage, which closes this nested
        // message's scope in the reader.
        long token = reader.beginMessage();
        while (true) {
            // nextTag returns -1 once the message's bytes are exhausted, and that is the only way
            // this loop ends.
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }
            switch (tag) {
                case 1:
                    // Each tag-1 occurrence carries one element, so repeated occurrences append in
                    // wire order and the list order mirrors the byte order.
                    builder.users.add(UserProto.ADAPTER.decode(reader));
                    break;
                case 2:
                    builder.circles.add(BaseCircleProto.ADAPTER.decode(reader));
                    break;
                case 3:
                    builder.sent_invites.add(NewInviteProto.ADAPTER.decode(reader));
                    break;
                case 4:
                    builder.received_invites.add(BaseInviteProto.ADAPTER.decode(reader));
                    break;
                case 5:
                    builder.geo_info.add(GeoInfoProto.ADAPTER.decode(reader));
                    break;
                case 6:
                    builder.userNotificationsSettings.add(NotificationsSettingListProto.ADAPTER.decode(reader));
                    break;
                case 7:
                    builder.link_invites.add(LinkInviteProto.ADAPTER.decode(reader));
                    break;
                default:
                    // For a tag outside 1 to 7, the encoding is peeked so the matching raw adapter
                    // can consume exactly that value, which is then kept as an unknown field
                    // instead of being lost.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
    }

    @Override
    public InitializationDataProto redact(InitializationDataProto value) {
        // newBuilder hands back copies of the lists, so redacting their elements leaves the
        // original message untouched.
        InitializationDataProto$Builder builder = value.newBuilder();
        Internal.redactElements(builder.users, UserProto.ADAPTER);
        Internal.redactElements(builder.circles, BaseCircleProto.ADAPTER);
        Internal.redactElements(builder.sent_invites, NewInviteProto.ADAPTER);
        Internal.redactElements(builder.received_invites, BaseInviteProto.ADAPTER);
        Internal.redactElements(builder.geo_info, GeoInfoProto.ADAPTER);
        Internal.redactElements(builder.userNotificationsSettings, NotificationsSettingListProto.ADAPTER);
        Internal.redactElements(builder.link_invites, LinkInviteProto.ADAPTER);
        // Unknown fields are discarded because their contents cannot be checked element by element
        // the way the typed lists are.
        builder.clearUnknownFields();
        return builder.build();
    }
}
