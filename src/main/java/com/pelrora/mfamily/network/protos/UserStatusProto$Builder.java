/*
 * Collects the five user-status fields through chained setters and turns them into an immutable
 * message. It insists only that the type field is set; the other four may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class UserStatusProto$Builder extends Message.Builder<UserStatusProto, UserStatusProto$Builder> {
    public UserStatusProto$Action action;
    public String push_id;
    public Integer time;
    public UserStatusProto$Type type;
    public String value;

    public final UserStatusProto$Builder type(UserStatusProto$Type type) {
        this.type = type;
        return this;
    }

    public final UserStatusProto$Builder action(UserStatusProto$Action action) {
        this.action = action;
        return this;
    }

    public final UserStatusProto$Builder time(Integer time) {
        this.time = time;
        return this;
    }

    public final UserStatusProto$Builder push_id(String push_id) {
        this.push_id = push_id;
        return this;
    }

    public final UserStatusProto$Builder value(String value) {
        this.value = value;
        return this;
    }

    @Override
    public final UserStatusProto build() {
        if (this.type != null) {
            return new UserStatusProto(this.type, this.action, this.time, this.push_id, this.value, buildUnknownFields());
        }
        // Reached only when type is null, and it throws the library's missing-required-field error
        // naming "type". A decode that never saw tag 1, or saw an unknown number for it, ends in
        // this throw.
        throw Internal.missingRequiredFields(this.type, "type");
    }
}
