/*
 * Mutable staging area for a CircleTransitionProto, with one chaining setter per field. The
 * setters accept anything, including null; all checking happens in build(), which requires all six
 * fields. The adapter's decode fills it tag by tag and then calls build(), so a transition missing
 * any field cannot be decoded.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class CircleTransitionProto$Builder extends Message.Builder<CircleTransitionProto, CircleTransitionProto$Builder> {
    public Long id;
    public Long circle_id;
    public Long user_id;
    public Integer time;
    public CircleTransitionProto$Type type;
    public Long action_user_id;

    /**
     * Every field starts null, meaning not yet set.
     */
    public CircleTransitionProto$Builder() {
    }

    public final CircleTransitionProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final CircleTransitionProto$Builder circle_id(Long circle_id) {
        this.circle_id = circle_id;
        return this;
    }

    public final CircleTransitionProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final CircleTransitionProto$Builder time(Integer time) {
        this.time = time;
        return this;
    }

    /**
     * Takes a CircleTransitionProto$Type constant, so only JOINED or LEFT can be stored.
     */
    public final CircleTransitionProto$Builder type(CircleTransitionProto$Type type) {
        this.type = type;
        return this;
    }

    public final CircleTransitionProto$Builder action_user_id(Long action_user_id) {
        this.action_user_id = action_user_id;
        return this;
    }

    @Override
    public final CircleTransitionProto build() {
        // All six fields are required; if any is null the exception lists each missing field by
        // name.
        if(this.id != null && this.circle_id != null && this.user_id != null && this.time != null && this.type != null && this.action_user_id != null) {
            return new CircleTransitionProto(this.id, this.circle_id, this.user_id, this.time, this.type, this.action_user_id, this.buildUnknownFields());
        } else {
            throw Internal.missingRequiredFields(this.id, "id", this.circle_id, "circle_id", this.user_id, "user_id", this.time, "time", this.type, "type", this.action_user_id, "action_user_id");
        }
    }
}
