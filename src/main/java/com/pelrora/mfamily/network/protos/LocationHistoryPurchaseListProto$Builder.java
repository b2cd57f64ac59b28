/*
 * Collects list entries for one purchase-list message; build() hands them, with any gathered
 * unknown fields, to the message constructor, which freezes them into an immutable copy.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class LocationHistoryPurchaseListProto$Builder extends Message.Builder<LocationHistoryPurchaseListProto, LocationHistoryPurchaseListProto$Builder> {
    /**
     * Starts as an empty mutable list so the decoder can append entries one at a time.
     */
    public List<LocationHistoryPurchaseProto> purchases = Internal.newMutableList();

    public final LocationHistoryPurchaseListProto$Builder purchases(List<LocationHistoryPurchaseProto> purchases) {
        Internal.checkElementsNotNull(purchases);
        this.purchases = purchases;
        return this;
    }

    @Override
    public final LocationHistoryPurchaseListProto build() {
        return new LocationHistoryPurchaseListProto(this.purchases, buildUnknownFields());
    }
}
