/*
 * Encodes and decodes NewInviteProto in protobuf wire format, using tag numbers 1 to 7 that match
 * the @WireField tags on the message. encodedSize and encode walk the fields in the same order
 * with the same null checks, and they must agree because the size frames the message as a
 * length-delimited value. decode feeds each tag into a NewInviteProto$Builder and finishes with
 * build, so input lacking name, email or circle_id fails there. redact returns a copy with unknown
 * fields dropped.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class NewInviteProto$ProtoAdapter_NewInviteProto extends ProtoAdapter<NewInviteProto>
{
    NewInviteProto$ProtoAdapter_NewInviteProto()
    {
        // LENGTH_DELIMITED is the encoding used when this message appears as a field inside
        // another message.
        super(FieldEncoding.LENGTH_DELIMITED, NewInviteProto.class);
    }

    @Override
    public final int encodedSize(NewInviteProto value)
    {
        // Optional fields add nothing when null, while name, email and circle_id are sized
        // unconditionally because build guarantees them. For example, circle_id 3 costs one key
        // byte plus one varint byte, which is 2 bytes, and name "Ann" costs one key byte, one
        // length byte and 3 data bytes, which is 5 bytes.
        return (value.id != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) : 0)
                + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                + ProtoAdapter.STRING.encodedSizeWithTag(3, value.email)
                + (value.phone_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.phone_number) : 0)
                + ProtoAdapter.INT64.encodedSizeWithTag(5, value.circle_id)
                + (value.user_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.user_id) : 0)
                + (value.app_link != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.app_link) : 0)
                + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, NewInviteProto value) throws IOException
    {
        // Fields are written in ascending tag order with the same null checks as encodedSize; if
        // the two differ, the declared length would not match the bytes written.
        if (value.id != null)
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.email);
        if (value.phone_number != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.phone_number);
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.circle_id);
        if (value.user_id != null)
            ProtoAdapter.INT64.encodeWithTag(writer, 6, value.user_id);
        if (value.app_link != null)
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.app_link);
        // Appending the raw unknown bytes last re-emits tags that have no field here, exactly as
        // they were read.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final NewInviteProto decode(ProtoReader reader) throws IOException
    {
        NewInviteProto$Builder builder = new NewInviteProto$Builder();
        // The token from beginMessage must be handed back to endMessage so the reader returns to
        // the enclosing bounds after this message's bytes.
        long token = reader.beginMessage();
        // nextTag yields -1 once this message's bytes are used up. A repeated tag simply
        // overwrites the earlier value through its setter, so the last occurrence wins.
        for (int nextTag; (nextTag = reader.nextTag()) != -1; )
        {
            switch (nextTag)
            {
                case 1:
                {
                    builder.id(ProtoAdapter.INT64.decode(reader));break;
                }
                case 2:
                {
                    builder.name(ProtoAdapter.STRING.decode(reader));break;
                }
                case 3:
                {
                    builder.email(ProtoAdapter.STRING.decode(reader));break;
                }
                case 4:
                {
                    builder.phone_number(ProtoAdapter.STRING.decode(reader));break;
                }
                case 5:
                {
                    builder.circle_id(ProtoAdapter.INT64.decode(reader));break;
                }
                case 6:
                {
                    builder.user_id(ProtoAdapter.INT64.decode(reader));break;
                }
                case 7:
                {
                    builder.app_link(ProtoAdapter.STRING.decode(reader));break;
                }
                default:
                {
                    // Tags outside 1 to 7 are read with the raw adapter for their wire encoding
                    // and kept in the builder as unknown fields instead of being discarded.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }
        reader.endMessage(token);
        // build throws if name, email or circle_id never appeared in the input.
        return builder.build();
    }

    @Override
    public final NewInviteProto redact(NewInviteProto value)
    {
        // All seven fields are copied unchanged; only the unknown fields are cleared.
        NewInviteProto$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
