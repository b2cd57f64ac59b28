/*
 * Converts GeoRule messages to and from protobuf form: the transition type under tag 1, doubles
 * for latitude and longitude under 2 and 3, an int32 radius under 4 and an optional address string
 * under 5. encodedSize and encode must treat the fields identically, because a parent task writes
 * the computed size as the nested length prefix. decode fills a GeoRule builder and relies on its
 * build for the required-field check.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class TodoTaskProto$GeoRule$ProtoAdapter_GeoRule extends ProtoAdapter<TodoTaskProto$GeoRule> {
    TodoTaskProto$GeoRule$ProtoAdapter_GeoRule() {
        super(FieldEncoding.LENGTH_DELIMITED, TodoTaskProto$GeoRule.class);
    }

    @Override
    public final int encodedSize(TodoTaskProto$GeoRule rule) {
        // Sums each field's tagged size plus the raw unknown bytes. address adds 0 when null,
        // matching encode, which skips it.
        return TodoTaskProto$GeoRule$TransitionType.ADAPTER.encodedSizeWithTag(1, rule.type) + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, rule.latitude) + ProtoAdapter.DOUBLE.encodedSizeWithTag(3, rule.longitude) + ProtoAdapter.INT32.encodedSizeWithTag(4, rule.radius) + (rule.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, rule.address) : 0) + rule.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, TodoTaskProto$GeoRule rule) throws IOException {
        TodoTaskProto$GeoRule$TransitionType.ADAPTER.encodeWithTag(protoWriter, 1, rule.type);
        ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 2, rule.latitude);
        ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 3, rule.longitude);
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 4, rule.radius);
        if (rule.address != null) {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 5, rule.address);
        }
        // Unknown fields kept from an earlier decode are written back verbatim after the known
        // ones, so they survive a decode and encode round trip.
        protoWriter.writeBytes(rule.unknownFields());
    }

    @Override
    public final TodoTaskProto$GeoRule decode(ProtoReader protoReader) throws IOException {
        TodoTaskProto$GeoRule$Builder builder = new TodoTaskProto$GeoRule$Builder();
        // The token from beginMessage must be passed to endMessage after the loop so the reader
        // closes this nested message.
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag != -1) {
                switch (nextTag) {
                    case 1:
                        try {
                            builder.type(TodoTaskProto$GeoRule$TransitionType.ADAPTER.decode(protoReader));
                            break;
                        } catch (EnumConstantNotFoundException e) {
                            builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 2:
                        builder.latitude(ProtoAdapter.DOUBLE.decode(protoReader));
                        break;
                    case 3:
                        builder.longitude(ProtoAdapter.DOUBLE.decode(protoReader));
                        break;
                    case 4:
                        builder.radius(ProtoAdapter.INT32.decode(protoReader));
                        break;
                    case 5:
                        builder.address(ProtoAdapter.STRING.decode(protoReader));
                        break;
                    default:
                        // Tags this adapter does not know are read with the raw adapter for their
                        // wire encoding and stored as unknown fields rather than dropped.
                        FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                        break;
                }
            } else {
                protoReader.endMessage(beginMessage);
                return builder.build();
            }
        }
    }

    @Override
    public final TodoTaskProto$GeoRule redact(TodoTaskProto$GeoRule rule) {
        TodoTaskProto$GeoRule$Builder newBuilder = rule.newBuilder();
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
