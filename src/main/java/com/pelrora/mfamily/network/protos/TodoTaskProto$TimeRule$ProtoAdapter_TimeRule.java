/*
 * Reads and writes TimeRule messages in protobuf form, with alert_time as an int32 under tag 1 and
 * any unrecognized fields carried along as raw bytes. decode collects into a TimeRule builder,
 * whose build rejects a message lacking tag 1, and redact returns a copy without unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class TodoTaskProto$TimeRule$ProtoAdapter_TimeRule extends ProtoAdapter<TodoTaskProto$TimeRule> {
    TodoTaskProto$TimeRule$ProtoAdapter_TimeRule() {
        super(FieldEncoding.LENGTH_DELIMITED, TodoTaskProto$TimeRule.class);
    }

    @Override
    public final int encodedSize(TodoTaskProto$TimeRule rule) {
        // Must equal what encode writes, since a parent task writes this size as the nested length
        // prefix.
        return ProtoAdapter.INT32.encodedSizeWithTag(1, rule.alert_time) + rule.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, TodoTaskProto$TimeRule rule) throws IOException {
        ProtoAdapter.INT32.encodeWithTag(protoWriter, 1, rule.alert_time);
        protoWriter.writeBytes(rule.unknownFields());
    }

    @Override
    public final TodoTaskProto$TimeRule decode(ProtoReader protoReader) throws IOException {
        TodoTaskProto$TimeRule$Builder builder = new TodoTaskProto$TimeRule$Builder();
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            if (nextTag == -1) {
                protoReader.endMessage(beginMessage);
                return builder.build();
            } else if (nextTag != 1) {
                FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
            } else {
                builder.alert_time(ProtoAdapter.INT32.decode(protoReader));
            }
        }
    }

    @Override
    public final TodoTaskProto$TimeRule redact(TodoTaskProto$TimeRule rule) {
        TodoTaskProto$TimeRule$Builder newBuilder = rule.newBuilder();
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
