/*
 * Immutable time reminder rule holding one required integer, alert_time, plus raw unknown-field
 * bytes. It is built through its builder or ADAPTER, copied back for edits by newBuilder, and
 * compared and hashed using both alert_time and the unknown bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class TodoTaskProto$TimeRule extends Message<TodoTaskProto$TimeRule, TodoTaskProto$TimeRule$Builder> {
    public static final ProtoAdapter<TodoTaskProto$TimeRule> ADAPTER = new TodoTaskProto$TimeRule$ProtoAdapter_TimeRule();
    /**
     * Not applied by any code here; an unset alert_time stays null rather than 0.
     */
    public static final Integer DEFAULT_ALERT_TIME = Integer.valueOf(0);
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer alert_time;

    public TodoTaskProto$TimeRule(Integer alert_time) {
        this(alert_time, ByteString.EMPTY);
    }

    public TodoTaskProto$TimeRule(Integer alert_time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.alert_time = alert_time;
    }

    @Override
    public final TodoTaskProto$TimeRule$Builder newBuilder() {
        TodoTaskProto$TimeRule$Builder builder = new TodoTaskProto$TimeRule$Builder();
        builder.alert_time = this.alert_time;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TodoTaskProto$TimeRule)) {
            return false;
        }
        TodoTaskProto$TimeRule rule = (TodoTaskProto$TimeRule) obj;
        return Internal.equals(unknownFields(), rule.unknownFields()) && Internal.equals(this.alert_time, rule.alert_time);
    }

    @Override
    public final int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed. The value is the
        // unknown bytes' hash times 37 plus alert_time's hash, with null counting as 0.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        i = (unknownFields().hashCode() * 37) + (this.alert_time != null ? this.alert_time.hashCode() : 0);
        this.hashCode = i;
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.alert_time != null) {
            stringBuilder.append(", alert_time=").append(this.alert_time);
        }
        // Removes the leading comma and space. With alert_time null, the result is TimeRule{}.
        return stringBuilder.replace(0, 2, "TimeRule{").append('}').toString();
    }
}
