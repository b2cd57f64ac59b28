/*
 * Serializes NotificationSettingProto as two enum fields, type under tag 1 and status under tag 2,
 * each encoded by its number through that enum's own ADAPTER. decode builds through
 * NotificationSettingProto$Builder and ends in build, which needs both fields present. Enum
 * numbers with no matching constant are kept as unknown varint fields rather than aborting the
 * read at that point.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class NotificationSettingProto$ProtoAdapter_UserNotificationSetting extends ProtoAdapter<NotificationSettingProto>
{
    NotificationSettingProto$ProtoAdapter_UserNotificationSetting()
    {
        super(FieldEncoding.LENGTH_DELIMITED, NotificationSettingProto.class);
    }

    @Override
    public final int encodedSize(NotificationSettingProto value)
    {
        // Neither field is null-checked because both are required. Each is sized as a key plus the
        // varint of getValue(), so status ON takes one key byte plus one value byte.
        return NotificationSettingProto$Type.ADAPTER.encodedSizeWithTag(1, value.type)
                + NotificationSettingProto$Status.ADAPTER.encodedSizeWithTag(2, value.status)
                + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, NotificationSettingProto value) throws IOException
    {
        // Both enum fields are written before the raw unknown bytes.
        NotificationSettingProto$Type.ADAPTER.encodeWithTag(writer, 1, value.type);
        NotificationSettingProto$Status.ADAPTER.encodeWithTag(writer, 2, value.status);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final NotificationSettingProto decode(ProtoReader reader) throws IOException
    {
        NotificationSettingProto$Builder builder = new NotificationSettingProto$Builder();
        long token = reader.beginMessage();
        for (int nextTag; (nextTag = reader.nextTag()) != -1; )
        {
            switch (nextTag)
            {
                case 1:
                {
                    // The enum adapter throws EnumConstantNotFoundException when fromValue returns
                    // null, for example for a type number of 2, which has no constant.
                    try
                    {
                        builder.type(NotificationSettingProto$Type.ADAPTER.decode(reader));
                    }
                    catch (ProtoAdapter.EnumConstantNotFoundException e)
                    {
                        // The raw number is stored as an unknown VARINT under the same tag so that
                        // re-encoding keeps it. The typed field stays unset, so build then throws
                        // unless a known value for that tag also appeared.
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                }
                case 2:
                {
                    try
                    {
                        builder.status(NotificationSettingProto$Status.ADAPTER.decode(reader));
                    }
                    catch (ProtoAdapter.EnumConstantNotFoundException e)
                    {
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                    }
                    break;
                }
                default:
                {
                    // Any other tag is read according to its wire encoding and kept verbatim as an
                    // unknown field.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public final NotificationSettingProto redact(NotificationSettingProto value)
    {
        // type and status are kept; only the unknown fields are dropped.
        NotificationSettingProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
