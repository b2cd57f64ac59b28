/*
 * Immutable purchase record. It holds a user id, start and end timestamps, an optional sku and
 * token, an optional consumed flag, and any unknown fields kept from decoding. Instances come from
 * the builder, the constructors, or decoding through the static ADAPTER, and newBuilder copies
 * every field back into a builder for editing. equals, hashCode and toString all cover the six
 * fields and the unknown fields, and the hash is cached after its first use.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class LocationHistoryPurchaseProto extends Message<LocationHistoryPurchaseProto, LocationHistoryPurchaseProto$Builder> {
    public static final ProtoAdapter<LocationHistoryPurchaseProto> ADAPTER = new LocationHistoryPurchaseProto$ProtoAdapter_LocationHistoryPurchaseProto();
    /**
     * Each field has a zero, empty or false default here, but absent fields on an instance stay
     * null rather than taking these values.
     */
    public static final Long DEFAULT_END_TIMESTAMP = 0L;
    public static final Boolean DEFAULT_PURCHASE_IS_CONSUMED = false;
    public static final String DEFAULT_PURCHASE_SKU = "";
    public static final String DEFAULT_PURCHASE_TOKEN = "";
    public static final Long DEFAULT_START_TIMESTAMP = 0L;
    public static final Long DEFAULT_USER_ID = 0L;
    private static final long serialVersionUID = 0;
    /**
     * The tag numbers in these annotations must match the tags the adapter reads and writes for
     * the same fields.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 3)
    public final Long end_timestamp;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 6)
    public final Boolean purchase_is_consumed;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String purchase_sku;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String purchase_token;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 2)
    public final Long start_timestamp;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long user_id;

    /**
     * Convenience form that builds the record with no unknown fields.
     */
    public LocationHistoryPurchaseProto(Long user_id, Long start_timestamp, Long end_timestamp, String purchase_sku, String purchase_token, Boolean purchase_is_consumed) {
        this(user_id, start_timestamp, end_timestamp, purchase_sku, purchase_token, purchase_is_consumed, ByteString.EMPTY);
    }

    public LocationHistoryPurchaseProto(Long user_id, Long start_timestamp, Long end_timestamp, String purchase_sku, String purchase_token, Boolean purchase_is_consumed, ByteString unknownFields) {
        // Values are stored exactly as given, with no required-field check; only the builder's
        // build() enforces the three required fields.
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.start_timestamp = start_timestamp;
        this.end_timestamp = end_timestamp;
        this.purchase_sku = purchase_sku;
        this.purchase_token = purchase_token;
        this.purchase_is_consumed = purchase_is_consumed;
    }

    @Override
    public final LocationHistoryPurchaseProto$Builder newBuilder() {
        LocationHistoryPurchaseProto$Builder builder = new LocationHistoryPurchaseProto$Builder();
        builder.user_id = this.user_id;
        builder.start_timestamp = this.start_timestamp;
        builder.end_timestamp = this.end_timestamp;
        builder.purchase_sku = this.purchase_sku;
        builder.purchase_token = this.purchase_token;
        builder.purchase_is_consumed = this.purchase_is_consumed;
        // Unknown fields are carried over, so a round trip through the builder keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LocationHistoryPurchaseProto)) {
            return false;
        }
        LocationHistoryPurchaseProto o = (LocationHistoryPurchaseProto) other;
        // Two records are equal only when all six fields and the unknown-field bytes match.
        // Internal.equals treats two nulls as equal.
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.user_id, o.user_id) || !Internal.equals(this.start_timestamp, o.start_timestamp) || !Internal.equals(this.end_timestamp, o.end_timestamp) || !Internal.equals(this.purchase_sku, o.purchase_sku) || !Internal.equals(this.purchase_token, o.purchase_token) || !Internal.equals(this.purchase_is_consumed, o.purchase_is_consumed)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Reuses the inherited cached hash. A value of 0 means it has not been computed yet.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Folds in the unknown fields first, then each field in a fixed order, multiplying the
        // running total by 37 before each addition and counting a null field as 0. Because of this
        // order, the same value placed in a different field generally gives a different hash.
        int hashCode = (((((((((((unknownFields().hashCode() * 37) + (this.user_id != null ? this.user_id.hashCode() : 0)) * 37) + (this.start_timestamp != null ? this.start_timestamp.hashCode() : 0)) * 37) + (this.end_timestamp != null ? this.end_timestamp.hashCode() : 0)) * 37) + (this.purchase_sku != null ? this.purchase_sku.hashCode() : 0)) * 37) + (this.purchase_token != null ? this.purchase_token.hashCode() : 0)) * 37) + (this.purchase_is_consumed != null ? this.purchase_is_consumed.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }
        if (this.start_timestamp != null) {
            builder.append(", start_timestamp=").append(this.start_timestamp);
        }
        if (this.end_timestamp != null) {
            builder.append(", end_timestamp=").append(this.end_timestamp);
        }
        if (this.purchase_sku != null) {
            builder.append(", purchase_sku=").append(this.purchase_sku);
        }
        if (this.purchase_token != null) {
            builder.append(", purchase_token=").append(this.purchase_token);
        }
        if (this.purchase_is_consumed != null) {
            builder.append(", purchase_is_consumed=").append(this.purchase_is_consumed);
        }
        // Each present field adds a leading ", ". Replacing the first two characters with the
        // class name and an opening brace gives, for example,
        // "LocationHistoryPurchaseProto{user_id=7, start_timestamp=100, end_timestamp=200}".
        return builder.replace(0, 2, "LocationHistoryPurchaseProto{").append('}').toString();
    }
}
