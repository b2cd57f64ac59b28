package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class TodoTaskProto$Builder extends Message.Builder<TodoTaskProto, TodoTaskProto$Builder> {
    /**
     * Fields are public and stay null until set. The message's newBuilder and the adapter's redact
     * write them directly rather than through the setters.
     */
    public Long action_user_id;

    public Long assignee_id;

    public Integer created_at;

    public TodoTaskProto$GeoRule geo_rule;

    public Long id;

    public Long owner_id;

    public TodoTaskProto$TaskStatus status;

    public TodoTaskProto$TimeRule time_rule;

    public String title;

    public Integer updated_at;

    public TodoTaskProto$Builder() {
    }

    /**
     * Each setter stores its argument unchanged, null included, and returns this so calls chain. A
     * later call overwrites an earlier one, so a tag repeated in decoded input keeps its last
     * value.
     */
    public final TodoTaskProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final TodoTaskProto$Builder owner_id(Long owner_id) {
        this.owner_id = owner_id;
        return this;
    }

    public final TodoTaskProto$Builder assignee_id(Long assignee_id) {
        this.assignee_id = assignee_id;
        return this;
    }

    public final TodoTaskProto$Builder title(String title) {
        this.title = title;
        return this;
    }

    public final TodoTaskProto$Builder status(TodoTaskProto$TaskStatus status) {
        this.status = status;
        return this;
    }

    public final TodoTaskProto$Builder time_rule(TodoTaskProto$TimeRule time_rule) {
        this.time_rule = time_rule;
        return this;
    }

    public final TodoTaskProto$Builder geo_rule(TodoTaskProto$GeoRule geo_rule) {
        this.geo_rule = geo_rule;
        return this;
    }

    public final TodoTaskProto$Builder created_at(Integer created_at) {
        this.created_at = created_at;
        return this;
    }

    public final TodoTaskProto$Builder updated_at(Integer updated_at) {
        this.updated_at = updated_at;
        return this;
    }

    public final TodoTaskProto$Builder action_user_id(Long action_user_id) {
        this.action_user_id = action_user_id;
        return this;
    }

    @Override
    public final TodoTaskProto build() {
        if (this.owner_id == null || this.assignee_id == null || this.title == null || this.status == null || this.created_at == null || this.updated_at == null || this.action_user_id == null) {
            throw Internal.missingRequiredFields(this.owner_id, "owner_id", this.assignee_id, "assignee_id", this.title, "title", this.status, "status", this.created_at, "created_at", this.updated_at, "updated_at", this.action_user_id, "action_user_id");
        }
        return new TodoTaskProto(this.id, this.owner_id, this.assignee_id, this.title, this.status, this.time_rule, this.geo_rule, this.created_at, this.updated_at, this.action_user_id, buildUnknownFields());
    }
}
