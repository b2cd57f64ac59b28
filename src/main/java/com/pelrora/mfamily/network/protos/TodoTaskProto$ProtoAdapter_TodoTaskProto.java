package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class TodoTaskProto$ProtoAdapter_TodoTaskProto extends ProtoAdapter<TodoTaskProto> {
    TodoTaskProto$ProtoAdapter_TodoTaskProto() {
        super(FieldEncoding.LENGTH_DELIMITED, TodoTaskProto.class);
    }

    @Override
    public final int encodedSize(TodoTaskProto todoTaskProto) {
        // id, time_rule and geo_rule add 0 when null, mirroring the null checks in encode. The
        // seven required fields are counted directly, and unknown bytes are added last.
        return ((((((((((todoTaskProto.id != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, todoTaskProto.id) : 0) + ProtoAdapter.INT64.encodedSizeWithTag(2, todoTaskProto.owner_id)) + ProtoAdapter.INT64.encodedSizeWithTag(3, todoTaskProto.assignee_id)) + ProtoAdapter.STRING.encodedSizeWithTag(4, todoTaskProto.title)) + TodoTaskProto$TaskStatus.ADAPTER.encodedSizeWithTag(5, todoTaskProto.status)) + (todoTaskProto.time_rule != null ? TodoTaskProto$TimeRule.ADAPTER.encodedSizeWithTag(6, todoTaskProto.time_rule) : 0)) + (todoTaskProto.geo_rule != null ? TodoTaskProto$GeoRule.ADAPTER.encodedSizeWithTag(7, todoTaskProto.geo_rule) : 0)) + ProtoAdapter.INT32.encodedSizeWithTag(8, todoTaskProto.created_at)) + ProtoAdapter.INT32.encodedSizeWithTag(9, todoTaskProto.updated_at)) + ProtoAdapter.INT64.encodedSizeWithTag(10, todoTaskProto.action_user_id)) + todoTaskProto.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, TodoTaskProto todoTaskProto) throws IOException {
        // Only the three optional fields are guarded. The other seven are set in any task produced
        // by build, which rejects a task missing them.
        if (todoTaskProto.id != null) {
            ProtoAdapter.INT64.encodeWithTag(protoWriter, 1, todoTaskProto.id);
        }
        ProtoAdapter.INT64.encodeWithTag(protoWriter, 2, todoTaskProto.owner_id);
        ProtoAdapter.INT64.encodeWithTag(protoWriter, 3, todoTaskProto.assignee_id);
        ProtoAdapter.STRING.encodeWithTag(protoWriter, 4, todoTaskProto.title);
        TodoTaskProto$TaskStatus.ADAPTER.encodeWithTag(protoWriter, 5, todoTaskProto.status);
        if (todoTaskProto.time_rule != null) {
            TodoTaskProto$TimeRule.ADAPTER.encodeWithTag(protoWriter, 6, todoTaskProto.time_rule);
        }
        if (todoTaskProto.geo_rule != null) {
            TodoTaskProto$GeoRule.ADAPTER.encodeWithTag(protoWriter, 7, todoTaskProto.geo_rule);
        }
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 8, todoTaskProto.created_at);
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 9, todoTaskProto.updated_at);
        ProtoAdapter.INT64.encodeWithTag(protoWriter, 10, todoTaskProto.action_user_id);
        // Preserved unknown fields go out after tag 10, so tags this schema lacks pass through
        // unchanged.
        protoWriter.writeBytes(todoTaskProto.unknownFields());
    }

    @Override
    public final TodoTaskProto decode(ProtoReader protoReader) throws IOException {
        TodoTaskProto$Builder builder = new TodoTaskProto$Builder();
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    builder.id(ProtoAdapter.INT64.decode(protoReader));
                    break;
                case 2:
                    builder.owner_id(ProtoAdapter.INT64.decode(protoReader));
                    break;
                case 3:
                    builder.assignee_id(ProtoAdapter.INT64.decode(protoReader));
                    break;
                case 4:
                    builder.title(ProtoAdapter.STRING.decode(protoReader));
                    break;
                case 5:
                    try {
                        builder.status(TodoTaskProto$TaskStatus.ADAPTER.decode(protoReader));
                        break;
                    } catch (EnumConstantNotFoundException e) {
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                        break;
                    }
                case 6:
                    // Nested rules are decoded by their own adapters, whose build enforces
                    // alert_time or the four geo fields, so an incomplete nested rule makes the
                    // whole task fail to decode.
                    builder.time_rule(TodoTaskProto$TimeRule.ADAPTER.decode(protoReader));
                    break;
                case 7:
                    builder.geo_rule(TodoTaskProto$GeoRule.ADAPTER.decode(protoReader));
                    break;
                case 8:
                    builder.created_at(ProtoAdapter.INT32.decode(protoReader));
                    break;
                case 9:
                    builder.updated_at(ProtoAdapter.INT32.decode(protoReader));
                    break;
                case 10:
                    builder.action_user_id(ProtoAdapter.INT64.decode(protoReader));
                    break;
                // A repeated known tag overwrites the earlier value. Unknown tags are read with
                // the raw adapter for their encoding and appended to the builder's unknown fields.
                default:
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                    break;
            }
        }
        protoReader.endMessage(beginMessage);
        return builder.build();
    }

    @Override
    public final TodoTaskProto redact(TodoTaskProto todoTaskProto) {
        TodoTaskProto$Builder builder = todoTaskProto.newBuilder();
        if (builder.time_rule != null) {
            builder.time_rule = TodoTaskProto$TimeRule.ADAPTER.redact(builder.time_rule);
        }
        if (builder.geo_rule != null) {
            builder.geo_rule = TodoTaskProto$GeoRule.ADAPTER.redact(builder.geo_rule);
        }
        builder.clearUnknownFields();
        return builder.build();
    }
}
