/*
 * Forwards every LocationListener callback to a delegate, but bases each instance's identity only
 * on its provider name, so sets treat two listeners for the same provider as duplicates.
 */
package com.pelrora.mfamily.utils.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ProviderListener implements LocationListener {
    final String provider;
    final LocationListener delegate;

    ProviderListener(String provider, LocationListener delegate) {
        // Rejected early because equals and hashCode dereference provider.
        if (provider == null) throw new IllegalArgumentException("null provider");
        this.provider = provider;
        this.delegate = delegate;
    }

    @Override
    public void onLocationChanged(Location location) {
        delegate.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        delegate.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        delegate.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        delegate.onProviderDisabled(provider);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProviderListener that = (ProviderListener) o;

        // The delegate is ignored, so listeners for the same provider with different delegates are
        // equal.
        return provider.equals(that.provider);
    }

    @Override
    public int hashCode() {
        return provider.hashCode();
    }
}
