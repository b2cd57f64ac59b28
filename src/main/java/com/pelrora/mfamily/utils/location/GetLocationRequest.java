/*
 * Immutable value holding the location quality criteria, an extra Bundle and a gathering period.
 * It has value-based equals, hashCode and toString, so it can serve as a map key or be compared
 * for equality.
 */
package com.pelrora.mfamily.utils.location;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

public final class GetLocationRequest {
    private final LocationQualityCriteria criteria;

    private final Bundle bundle;

    private final long gatheringPeriod;

    public GetLocationRequest(LocationQualityCriteria locationQualityCriteria, Bundle bundle, long j) {
        this.criteria = locationQualityCriteria;
        this.bundle = bundle;
        this.gatheringPeriod = j;
    }

    public final LocationQualityCriteria getCriteria() {
        return this.criteria;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final long getGatheringPeriod() {
        return this.gatheringPeriod;
    }

    @Override
    public final int hashCode() {
        LocationQualityCriteria locationQualityCriteria = this.criteria;
        int i = 0;
        int hashCode = (locationQualityCriteria != null ? locationQualityCriteria.hashCode() : 0) * 31;
        Bundle bundle = this.bundle;
        if (bundle != null) {
            i = bundle.hashCode();
        }
        long j = this.gatheringPeriod;
        // The long is folded into an int by XOR-ing its high and low 32-bit halves, and the result
        // is combined with the other fields using the usual multiply-by-31 scheme.
        return ((hashCode + i) * 31) + ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof GetLocationRequest) {
                GetLocationRequest getLocationRequest = (GetLocationRequest) obj;
                // areEqual is null-safe. Bundle does not override equals, so two requests holding
                // different Bundle instances with the same contents compare unequal.
                if (Intrinsics.areEqual(this.criteria, getLocationRequest.criteria) && Intrinsics.areEqual(this.bundle, getLocationRequest.bundle)) {
                    long j = this.gatheringPeriod;
                    long j2 = getLocationRequest.gatheringPeriod;
                    if (j == j2) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "GetLocationRequest(criteria=" + this.criteria + ", bundle=" + this.bundle + ", gatheringPeriod=" + this.gatheringPeriod
                + ")";
    }
}
