/*
 * Mutable staging area for a CircleProto: each setter stores one field and returns the same
 * builder so calls can be chained, and build() turns the collected values into an immutable
 * message. The decoder also uses it, adding repeated elements straight into the public lists. Only
 * alias must be set before build(); every other field may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CircleProto$Builder extends Message.Builder<CircleProto, CircleProto$Builder> {
    public Long id;
    public String alias;
    public List<UserProto> user;
    public Long owner_id;
    public Integer pin;
    public List<UserToCircleTimeProto> users_join_time;
    public String icon_url;

    /**
     * Both repeated lists start as empty mutable lists, so the decoder can add to them at once and
     * an unset list builds as empty rather than null.
     */
    public CircleProto$Builder() {
        this.user = Internal.newMutableList();
        this.users_join_time = Internal.newMutableList();
    }

    public final CircleProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final CircleProto$Builder alias(String alias) {
        this.alias = alias;
        return this;
    }

    public final CircleProto$Builder user(List<UserProto> user) {
        // Elements must be non-null; the given list itself is kept, not copied, until build()
        // copies it into the message.
        Internal.checkElementsNotNull(user);
        this.user = user;
        return this;
    }

    public final CircleProto$Builder owner_id(Long owner_id) {
        this.owner_id = owner_id;
        return this;
    }

    public final CircleProto$Builder pin(Integer pin) {
        this.pin = pin;
        return this;
    }

    public final CircleProto$Builder users_join_time(List<UserToCircleTimeProto> users_join_time) {
        Internal.checkElementsNotNull(users_join_time);
        this.users_join_time = users_join_time;
        return this;
    }

    public final CircleProto$Builder icon_url(String icon_url) {
        this.icon_url = icon_url;
        return this;
    }

    @Override
    public final CircleProto build() {
        // alias is the one required field, so build() throws naming "alias" when it is missing.
        if(this.alias == null) {
            throw Internal.missingRequiredFields(this.alias, "alias");
        } else {
            return new CircleProto(this.id, this.alias, this.user, this.owner_id, this.pin, this.users_join_time, this.icon_url, this.buildUnknownFields());
        }
    }
}
