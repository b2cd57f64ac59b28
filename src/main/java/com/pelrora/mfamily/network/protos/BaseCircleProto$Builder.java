/*
 * Collects field values for a circle message through chained setters that each return the same
 * builder, then build() checks the four required fields and passes everything, with any collected
 * unknown fields, to the message constructor. The decoding adapter and newBuilder() both fill this
 * builder, and the adapter appends straight to its two lists.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class BaseCircleProto$Builder extends Message.Builder<BaseCircleProto, BaseCircleProto$Builder> {
    public Long id;

    public String alias;

    public List<Long> users_ids;

    public Long owner_id;

    public Integer pin;

    public List<UserToCircleTimeProto> users_join_time;

    public String icon_url;

    /**
     * Both lists start empty and mutable, so decode can append repeated elements one at a time
     * without going through a setter.
     */
    public BaseCircleProto$Builder() {
        this.users_ids = Internal.newMutableList();
        this.users_join_time = Internal.newMutableList();
    }

    public final BaseCircleProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final BaseCircleProto$Builder alias(String alias) {
        this.alias = alias;
        return this;
    }

    /**
     * Keeps the caller's list object itself, not a copy, after rejecting null elements;
     * users_join_time is handled the same way.
     */
    public final BaseCircleProto$Builder users_ids(List<Long> users_ids) {
        Internal.checkElementsNotNull(users_ids);
        this.users_ids = users_ids;
        return this;
    }

    public final BaseCircleProto$Builder owner_id(Long owner_id) {
        this.owner_id = owner_id;
        return this;
    }

    public final BaseCircleProto$Builder pin(Integer pin) {
        this.pin = pin;
        return this;
    }

    public final BaseCircleProto$Builder users_join_time(List<UserToCircleTimeProto> users_join_time) {
        Internal.checkElementsNotNull(users_join_time);
        this.users_join_time = users_join_time;
        return this;
    }

    public final BaseCircleProto$Builder icon_url(String icon_url) {
        this.icon_url = icon_url;
        return this;
    }

    @Override
    public final BaseCircleProto build() {
        // The lists and icon_url may be left unset, but a missing id, alias, owner_id or pin makes
        // build() throw an exception naming the absent fields.
        if(this.id == null || this.alias == null || this.owner_id == null || this.pin == null) {
            throw Internal.missingRequiredFields(this.id, "id", this.alias, "alias", this.owner_id, "owner_id", this.pin, "pin");
        } else {
            return new BaseCircleProto(this.id, this.alias, this.users_ids, this.owner_id, this.pin, this.users_join_time, this.icon_url, this.buildUnknownFields());
        }
    }
}
