package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class TodoTasksListProto$ProtoAdapter_TodoTasksListProto extends ProtoAdapter<TodoTasksListProto> {
    TodoTasksListProto$ProtoAdapter_TodoTasksListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, TodoTasksListProto.class);
    }

    @Override
    public final int encodedSize(TodoTasksListProto value) {
        // An empty task list adds 0, so a message with no tasks and no unknown fields has size 0.
        return TodoTaskProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.tasks) + value.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter writer, TodoTasksListProto value) throws IOException {
        if (value.tasks != null) {
            TodoTaskProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.tasks);
        }
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final TodoTasksListProto decode(ProtoReader reader) throws IOException {
        TodoTasksListProto$Builder builder = new TodoTasksListProto$Builder();
        long token = reader.beginMessage();
        while (true) {
            int nextTag = reader.nextTag();
            switch (nextTag) {
                // -1 marks the end of the message
                case -1:
                    reader.endMessage(token);
                    return builder.build();
                case 1:
                    // Every tag 1 occurrence appends one task, keeping wire order and duplicates.
                    builder.tasks.add(TodoTaskProto.ADAPTER.decode(reader));
                    break;
                default:
                    // Other tags are kept as unknown fields, so re-encoding writes them back.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    break;
            }
        }
    }

    @Override
    public final TodoTasksListProto redact(TodoTasksListProto value) {
        TodoTasksListProto$Builder newBuilder = value.newBuilder();
        Internal.redactElements(newBuilder.tasks, TodoTaskProto.ADAPTER);
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
