/*
 * Gathers a list of GeoInfoProto entries and wraps it in a GeoInfoListProto; the list starts empty
 * so decoding can append to it directly.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class GeoInfoListProto$Builder
    extends Message.Builder<GeoInfoListProto, GeoInfoListProto$Builder> {
    public List<GeoInfoProto> geo_info;

    public GeoInfoListProto$Builder() {
        this.geo_info = Internal.newMutableList();
    }

    public GeoInfoListProto$Builder geo_info(List<GeoInfoProto> geo_info) {
        // Null elements are rejected before the list is stored.
        Internal.checkElementsNotNull(geo_info);
        this.geo_info = geo_info;
        return this;
    }

    @Override
    public GeoInfoListProto build() {
        return new GeoInfoListProto(this.geo_info, this.buildUnknownFields());
    }
}
