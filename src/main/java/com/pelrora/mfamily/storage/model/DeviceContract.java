/*
 * Lets device-bound records be handled alike through the id of the device they belong to.
 */
package com.pelrora.mfamily.storage.model;

public interface DeviceContract {
    String getDeviceId();
}
