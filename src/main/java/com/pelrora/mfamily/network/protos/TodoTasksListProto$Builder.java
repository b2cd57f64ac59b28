package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

/**
 * Builder list starts empty and mutable so decode can append to it.
 */
public final class TodoTasksListProto$Builder extends Message.Builder<TodoTasksListProto, TodoTasksListProto$Builder> {
    public List<TodoTaskProto> tasks = Internal.newMutableList();

    public final TodoTasksListProto$Builder tasks(List<TodoTaskProto> list) {
        Internal.checkElementsNotNull(list);
        // The list is kept by reference; build makes the immutable copy.
        this.tasks = list;
        return this;
    }

    @Override
    public final TodoTasksListProto build() {
        return new TodoTasksListProto(this.tasks, buildUnknownFields());
    }
}
