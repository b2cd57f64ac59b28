package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class TodoTaskProto extends Message<TodoTaskProto, TodoTaskProto$Builder> {
    private static final long serialVersionUID = 0;

    /**
     * Task ID
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long id;

    /**
     * Owner user ID
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long owner_id;

    /**
     * User ID of assignee
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long assignee_id;

    /**
     * A required string under tag 4. build rejects a null title, but an empty string passes.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String title;

    /**
     * Status of task
     */
    @WireField(
            tag = 5,
            adapter = "GeoZilla.proto.v1.TodoTaskProto$TaskStatus#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final TodoTaskProto$TaskStatus status;

    /**
     * Time Reminder rule
     */
    @WireField(
            tag = 6,
            adapter = "GeoZilla.proto.v1.TodoTaskProto$TimeRule#ADAPTER"
    )
    public final TodoTaskProto$TimeRule time_rule;

    /**
     * Geo Reminder rule
     */
    @WireField(
            tag = 7,
            adapter = "GeoZilla.proto.v1.TodoTaskProto$GeoRule#ADAPTER"
    )
    public final TodoTaskProto$GeoRule geo_rule;

    /**
     * Timestamp when task was created
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer created_at;

    /**
     * Timestamp when task was updated
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer updated_at;

    /**
     * User ID of whoever modifies this task
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long action_user_id;

    /**
     * Convenience constructor for a task with no unknown fields. Neither constructor checks
     * required fields; only the builder's build does.
     */
    public TodoTaskProto(Long id, Long owner_id, Long assignee_id, String title, TodoTaskProto$TaskStatus status, TodoTaskProto$TimeRule time_rule, TodoTaskProto$GeoRule geo_rule, Integer created_at, Integer updated_at, Long action_user_id) {
        this(id, owner_id, assignee_id, title, status, time_rule, geo_rule, created_at, updated_at, action_user_id, ByteString.EMPTY);
    }

    public TodoTaskProto(Long id, Long owner_id, Long assignee_id, String title, TodoTaskProto$TaskStatus status, TodoTaskProto$TimeRule time_rule, TodoTaskProto$GeoRule geo_rule, Integer created_at, Integer updated_at, Long action_user_id, ByteString unknownFields) {
        // The adapter and unknown bytes go to the Message base, which supplies unknownFields and
        // the hashCode cache used below.
        super(ADAPTER, unknownFields);
        this.id = id;
        this.owner_id = owner_id;
        this.assignee_id = assignee_id;
        this.title = title;
        this.status = status;
        this.time_rule = time_rule;
        this.geo_rule = geo_rule;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.action_user_id = action_user_id;
    }

    @Override
    public final TodoTaskProto$Builder newBuilder() {
        TodoTaskProto$Builder builder = new TodoTaskProto$Builder();
        builder.id = this.id;
        builder.owner_id = this.owner_id;
        builder.assignee_id = this.assignee_id;
        builder.title = this.title;
        builder.status = this.status;
        builder.time_rule = this.time_rule;
        builder.geo_rule = this.geo_rule;
        builder.created_at = this.created_at;
        builder.updated_at = this.updated_at;
        builder.action_user_id = this.action_user_id;
        // Nested rule objects are handed over by reference. Unknown bytes are added so that
        // building without changes yields an equal task.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TodoTaskProto)) return false;
        TodoTaskProto o = (TodoTaskProto) other;
        // Unknown bytes are compared first. Nested rules compare through their own equals, so
        // distinct GeoRule objects with equal values still count as equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(owner_id, o.owner_id)
                && Internal.equals(assignee_id, o.assignee_id)
                && Internal.equals(title, o.title)
                && Internal.equals(status, o.status)
                && Internal.equals(time_rule, o.time_rule)
                && Internal.equals(geo_rule, o.geo_rule)
                && Internal.equals(created_at, o.created_at)
                && Internal.equals(updated_at, o.updated_at)
                && Internal.equals(action_user_id, o.action_user_id);
    }

    @Override
    public final int hashCode() {
        // A cached 0 means not yet computed, so a task whose hash really is 0 recomputes on every
        // call. Starting from the unknown bytes' hash h, each field in tag order is folded as
        // result*37 plus its hash, with null adding 0. For example, with only id set to hash a,
        // the result is (h*37+a) multiplied by 37 nine more times.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (owner_id != null ? owner_id.hashCode() : 0);
            result = result * 37 + (assignee_id != null ? assignee_id.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (time_rule != null ? time_rule.hashCode() : 0);
            result = result * 37 + (geo_rule != null ? geo_rule.hashCode() : 0);
            result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
            result = result * 37 + (updated_at != null ? updated_at.hashCode() : 0);
            result = result * 37 + (action_user_id != null ? action_user_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Only non-null fields appear, each prefixed by a comma and space. Nested rules print
        // through their own toString, as in geo_rule=GeoRule{type=ARRIVE, ...}.
        if (id != null) builder.append(", id=").append(id);
        if (owner_id != null) builder.append(", owner_id=").append(owner_id);
        if (assignee_id != null) builder.append(", assignee_id=").append(assignee_id);
        if (title != null) builder.append(", title=").append(title);
        if (status != null) builder.append(", status=").append(status);
        if (time_rule != null) builder.append(", time_rule=").append(time_rule);
        if (geo_rule != null) builder.append(", geo_rule=").append(geo_rule);
        if (created_at != null) builder.append(", created_at=").append(created_at);
        if (updated_at != null) builder.append(", updated_at=").append(updated_at);
        if (action_user_id != null) builder.append(", action_user_id=").append(action_user_id);
        return builder.replace(0, 2, "TodoTaskProto{").append('}').toString();
    }

    /**
     * Although it is declared after the instance members, this static field is initialized when
     * the class loads, before any constructor passes it to the base class.
     */
    public static final ProtoAdapter<TodoTaskProto> ADAPTER = new TodoTaskProto$ProtoAdapter_TodoTaskProto();

    /**
     * None of these DEFAULT_ values is applied by the builder, constructors or decode here. Unset
     * fields stay null, and a missing required one makes build throw.
     */
    public static final Long DEFAULT_ID = 0L;

    public static final Long DEFAULT_OWNER_ID = 0L;

    public static final Long DEFAULT_ASSIGNEE_ID = 0L;

    public static final String DEFAULT_TITLE = "";

    /**
     * OPENED, with number 0, is the default status.
     */
    public static final TodoTaskProto$TaskStatus DEFAULT_STATUS = TodoTaskProto$TaskStatus.OPENED;

    public static final Integer DEFAULT_CREATED_AT = 0;

    public static final Integer DEFAULT_UPDATED_AT = 0;

    public static final Long DEFAULT_ACTION_USER_ID = 0L;
}
