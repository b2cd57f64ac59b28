/*
 * Immutable message wrapping an ordered list of GeoInfoProto entries, with unknown wire fields
 * carried alongside. It is created from GeoInfoListProto$Builder or the constructors, serialized
 * by the shared ADAPTER, and turned back into a builder by newBuilder. Equality and hashing cover
 * both the list and the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class GeoInfoListProto extends Message<GeoInfoListProto, GeoInfoListProto$Builder> {
  public static final ProtoAdapter<GeoInfoListProto> ADAPTER = new GeoInfoListProto$ProtoAdapter_GeoInfoListProto();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.GeoInfoProto#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<GeoInfoProto> geo_info;

  public GeoInfoListProto(List<GeoInfoProto> geo_info) {
    this(geo_info, ByteString.EMPTY);
  }

  public GeoInfoListProto(List<GeoInfoProto> geo_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The list is stored through Internal.immutableCopyOf, labelled with the field name, rather
    // than as given.
    this.geo_info = Internal.immutableCopyOf("geo_info", geo_info);
  }

  @Override
  public GeoInfoListProto$Builder newBuilder() {
    GeoInfoListProto$Builder builder = new GeoInfoListProto$Builder();
    builder.geo_info = Internal.copyOf("geo_info", geo_info);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GeoInfoListProto)) return false;
    GeoInfoListProto o = (GeoInfoListProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(geo_info, o.geo_info);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 marks it as not yet computed.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (geo_info != null ? geo_info.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (geo_info != null) builder.append(", geo_info=").append(geo_info);
    // The leading ", " written before geo_info is swapped for the prefix, giving
    // GeoInfoListProto{geo_info=[...]}.
    return builder.replace(0, 2, "GeoInfoListProto{").append('}').toString();
  }
}
