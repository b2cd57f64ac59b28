// Stands in for Google Play services location: com.google.android.gms.location.Geofence (a circular
// region with an id, watched by the stand-in GeofencingClient).
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    /**
     * No dwell event is ever sent here; the real service sends one after the loitering delay.
     */
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius;
        private boolean hasRegion;
        private long expirationDuration = Long.MIN_VALUE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.hasRegion = true;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis < 0 ? NEVER_EXPIRE : durationMillis;
            return this;
        }

        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if (!hasRegion) throw new IllegalArgumentException("Geofence region not set.");
            if (expirationDuration == Long.MIN_VALUE) throw new IllegalArgumentException("Expiration not set.");
            return new CircularGeofence(requestId, transitionTypes, latitude, longitude, radius,
                    expirationDuration == NEVER_EXPIRE ? NEVER_EXPIRE : System.currentTimeMillis() + expirationDuration);
        }
    }
}
