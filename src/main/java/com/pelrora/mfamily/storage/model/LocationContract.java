/*
 * Read-only view of a location: coordinates, accuracy and creation time.
 */
package com.pelrora.mfamily.storage.model;

public interface LocationContract {

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    int getCreatedAt();
}
