package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class TodoTasksListProto extends Message<TodoTasksListProto, TodoTasksListProto$Builder> {
    public static final ProtoAdapter<TodoTasksListProto> ADAPTER = new TodoTasksListProto$ProtoAdapter_TodoTasksListProto();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "GeoZilla.proto.v1.TodoTaskProto#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<TodoTaskProto> tasks;

    public TodoTasksListProto(List<TodoTaskProto> tasks) {
        // Uses no unknown fields, for messages created directly in code.
        this(tasks, ByteString.EMPTY);
    }

    public TodoTasksListProto(List<TodoTaskProto> tasks, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.tasks = Internal.immutableCopyOf("tasks", tasks);
    }

    @Override
    public final TodoTasksListProto$Builder newBuilder() {
        TodoTasksListProto$Builder builder = new TodoTasksListProto$Builder();
        builder.tasks = Internal.copyOf("tasks", this.tasks);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TodoTasksListProto)) {
            return false;
        }
        TodoTasksListProto o = (TodoTasksListProto) other;
        // Both the task lists and the unknown-field bytes must match.
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.tasks, o.tasks)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is computed once and cached in the inherited hashCode field, where 0 means not
        // yet computed, so a real hash of 0 is recomputed on each call.
        int i = this.hashCode;
        if (i == 0) {
            i = (unknownFields().hashCode() * 37) + (this.tasks != null ? this.tasks.hashCode() : 1);
            this.hashCode = i;
        }
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.tasks != null) {
            builder.append(", tasks=").append(this.tasks);
        }
        return builder.replace(0, 2, "TodoTasksListProto{").append('}').toString();
    }
}
