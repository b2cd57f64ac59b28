/*
 * Mutable holder for one purchase record's fields. Each setter stores its value and returns the
 * builder so calls can be chained. build() turns the fields and any collected unknown fields into
 * an immutable LocationHistoryPurchaseProto. The decoder fills it one field at a time as tags
 * arrive.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class LocationHistoryPurchaseProto$Builder extends Message.Builder<LocationHistoryPurchaseProto, LocationHistoryPurchaseProto$Builder> {
    /**
     * All fields stay null until set. For the three optional fields, null means the field is
     * absent.
     */
    public Long end_timestamp;
    public Boolean purchase_is_consumed;
    public String purchase_sku;
    public String purchase_token;
    public Long start_timestamp;
    public Long user_id;

    public final LocationHistoryPurchaseProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final LocationHistoryPurchaseProto$Builder start_timestamp(Long start_timestamp) {
        this.start_timestamp = start_timestamp;
        return this;
    }

    public final LocationHistoryPurchaseProto$Builder end_timestamp(Long end_timestamp) {
        this.end_timestamp = end_timestamp;
        return this;
    }

    public final LocationHistoryPurchaseProto$Builder purchase_sku(String purchase_sku) {
        this.purchase_sku = purchase_sku;
        return this;
    }

    public final LocationHistoryPurchaseProto$Builder purchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
        return this;
    }

    public final LocationHistoryPurchaseProto$Builder purchase_is_consumed(Boolean purchase_is_consumed) {
        this.purchase_is_consumed = purchase_is_consumed;
        return this;
    }

    @Override
    public final LocationHistoryPurchaseProto build() {
        // user_id, start_timestamp and end_timestamp must all be set. If any is null, build throws
        // the exception from missingRequiredFields naming the missing ones; for example, a record
        // decoded without tag 3 fails here.
        if (this.user_id == null || this.start_timestamp == null || this.end_timestamp == null) {
            throw Internal.missingRequiredFields(this.user_id, "user_id", this.start_timestamp, "start_timestamp", this.end_timestamp, "end_timestamp");
        }
        return new LocationHistoryPurchaseProto(this.user_id, this.start_timestamp, this.end_timestamp, this.purchase_sku, this.purchase_token, this.purchase_is_consumed, buildUnknownFields());
    }
}
