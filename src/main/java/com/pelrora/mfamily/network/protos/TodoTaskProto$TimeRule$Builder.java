/*
 * Builder for a time reminder rule with its single required alert_time. build throws while
 * alert_time is null and otherwise wraps it with any unknown fields gathered during decoding.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class TodoTaskProto$TimeRule$Builder extends Message.Builder<TodoTaskProto$TimeRule, TodoTaskProto$TimeRule$Builder> {
    public Integer alert_time;

    public TodoTaskProto$TimeRule$Builder() {
    }

    /**
     * Stores the value unchanged and returns this for chaining.
     */
    public final TodoTaskProto$TimeRule$Builder alert_time(Integer alert_time) {
        this.alert_time = alert_time;
        return this;
    }

    @Override
    public final TodoTaskProto$TimeRule build() {
        if (this.alert_time == null) {
            throw Internal.missingRequiredFields(this.alert_time, "alert_time");
        }
        return new TodoTaskProto$TimeRule(this.alert_time, buildUnknownFields());
    }
}
