/*
 * Converts NotificationsSettingListProto to and from protobuf wire bytes: field 1 is the int64
 * user id, field 2 appears once per NotificationSettingProto, and unrecognised tags are kept as
 * raw unknown fields. encode writes these parts in that order, and encodedSize must add up the
 * same parts so that length prefixes computed by the caller match. decode reads tags into a fresh
 * builder and finishes with build, so a payload without field 1 fails to decode.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class NotificationsSettingListProto$ProtoAdapter_UserNotificationsSettings extends ProtoAdapter<NotificationsSettingListProto> {
    NotificationsSettingListProto$ProtoAdapter_UserNotificationsSettings() {
        super(FieldEncoding.LENGTH_DELIMITED, NotificationsSettingListProto.class);
    }

    public final int encodedSize(NotificationsSettingListProto userNotificationsSettings) {
        // Sum of the tagged size of field 1, the tagged size of every list element under tag 2,
        // and the stored unknown bytes.
        return ProtoAdapter.INT64.encodedSizeWithTag(1, userNotificationsSettings.userId) + ((NotificationSettingProto.ADAPTER).asRepeated().encodedSizeWithTag(2, userNotificationsSettings.userNotificationSetting) + userNotificationsSettings.unknownFields().size());
    }

    public final void encode(ProtoWriter writer, NotificationsSettingListProto value) throws IOException {
        (ProtoAdapter.INT64).encodeWithTag(writer, 1, value.userId);
        if (value.userNotificationSetting != null) {
            (NotificationSettingProto.ADAPTER).asRepeated().encodeWithTag(writer, 2, value.userNotificationSetting);
        }
        // Unknown fields go last, written as the bytes captured when the message was decoded.
        writer.writeBytes(value.unknownFields());
    }

    public final NotificationsSettingListProto decode(ProtoReader reader) throws IOException {
        NotificationsSettingListProto$Builder result = new NotificationsSettingListProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            // nextTag returns -1 once this message's bytes are used up.
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 1:
                    result.userId(ProtoAdapter.INT64.decode(reader));
                    break;
                case 2:
                    // Each tag-2 record adds one element, so a list of three settings arrives as
                    // three separate tag-2 entries.
                    result.userNotificationSetting.add(NotificationSettingProto.ADAPTER.decode(reader));
                    break;
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Unknown tags are read with their raw encoding and kept, so encoding the
                    // message again does not drop them.
                    result.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
        reader.endMessage(token);
        return result.build();
    }

    public final NotificationsSettingListProto redact(NotificationsSettingListProto userNotificationsSettings) {
        NotificationsSettingListProto$Builder builder = userNotificationsSettings.newBuilder();
        // Redacts each nested setting with its own adapter and drops unknown fields; userId is
        // left in place, so build still succeeds.
        Internal.redactElements(builder.userNotificationSetting, NotificationSettingProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
