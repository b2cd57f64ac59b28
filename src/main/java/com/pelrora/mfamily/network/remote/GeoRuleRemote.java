/*
 * Holds a geographic rule as Gson maps it: a type, a latitude and longitude, a radius and an
 * address text. The public constructor stores all five values without checks. The private no-arg
 * constructor forwards five nulls, and Gson uses a no-arg constructor when one exists before
 * writing the fields by reflection. Getters expose each field, and equals, hashCode and toString
 * cover all five in declaration order.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class GeoRuleRemote {
    @SerializedName("type")
    private final Integer type;
    @SerializedName("latitude")
    private final Double latitude;
    @SerializedName("longitude")
    private final Double longitude;
    @SerializedName("radius")
    private final Integer radius;
    @SerializedName("address")
    private final String address;

    /**
     * No range checks are made: latitude, longitude and radius are kept exactly as given, nulls
     * included.
     */
    public GeoRuleRemote(Integer type, Double latitude, Double longitude, Integer radius, String address) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }

    public final Integer getType() {
        return this.type;
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final Integer getRadius() {
        return this.radius;
    }

    private GeoRuleRemote() {
        this(null, null, null, null, null);
    }

    public final String getAddress() {
        return this.address;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GeoRuleRemote) {
                GeoRuleRemote geoRuleRemote = (GeoRuleRemote) other;
                // Latitude and longitude compare through Double.equals, so 0.0 and -0.0 differ
                // while NaN equals NaN.
                if (Intrinsics.areEqual(this.type, geoRuleRemote.type) && Intrinsics.areEqual(this.latitude, geoRuleRemote.latitude) && Intrinsics.areEqual(this.longitude, geoRuleRemote.longitude) && Intrinsics.areEqual(this.radius, geoRuleRemote.radius) && Intrinsics.areEqual(this.address, geoRuleRemote.address)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Double.hashCode folds the value's 64 bits into 32, which keeps it consistent with
        // Double.equals in the comparison above.
        int i = 0;
        int hashCode = (this.type != null ? this.type.hashCode() : 0) * 31;
        Double d = this.latitude;
        hashCode = ((d != null ? d.hashCode() : 0) + hashCode) * 31;
        d = this.longitude;
        hashCode = ((d != null ? d.hashCode() : 0) + hashCode) * 31;
        Integer num = this.radius;
        hashCode = ((num != null ? num.hashCode() : 0) + hashCode) * 31;
        String str = this.address;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "GeoRuleRemote(type=" + this.type + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", radius=" + this.radius + ", address=" + this.address + ")";
    }
}
