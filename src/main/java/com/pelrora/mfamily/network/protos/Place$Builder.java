/*
 * Collects Place field values through chained setters that return the same builder, then turns
 * them into an immutable Place. build() refuses to produce one unless id, latitude, longitude and
 * radius are all set, while created_at and address may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class Place$Builder
  extends Message.Builder<Place, Place$Builder>
{
  public String address;
  public Integer created_at;
  public Long id;
  public Double latitude;
  public Double longitude;
  public Integer radius;
  
  public Place$Builder() {}
  
  public Place$Builder address(String address)
  {
    this.address = address;
    return this;
  }
  
  public Place build()
  {
    // Any null required field aborts the build; the value/name pairs passed along let the error
    // report which of the four were missing.
    if ((this.id == null) || (this.latitude == null) || (this.longitude == null) || (this.radius == null)) {
      throw Internal.missingRequiredFields(new Object[] { this.id, "id", this.latitude, "latitude", this.longitude, "longitude", this.radius, "radius" });
    }
    // Unknown fields collected on this builder are passed into the new Place, so encode can write
    // them back later.
    return new Place(this.id, this.latitude, this.longitude, this.radius, this.created_at, this.address, buildUnknownFields());
  }
  
  public Place$Builder created_at(Integer created_at)
  {
    this.created_at = created_at;
    return this;
  }
  
  public Place$Builder id(Long id)
  {
    this.id = id;
    return this;
  }
  
  public Place$Builder latitude(Double latitude)
  {
    this.latitude = latitude;
    return this;
  }
  
  public Place$Builder longitude(Double longitude)
  {
    this.longitude = longitude;
    return this;
  }
  
  public Place$Builder radius(Integer radius)
  {
    this.radius = radius;
    return this;
  }
}
