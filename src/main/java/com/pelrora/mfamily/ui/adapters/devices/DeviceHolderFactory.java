/*
 * Has no fields or methods beyond its package-private no-argument constructor.
 */
package com.pelrora.mfamily.ui.adapters.devices;

final class DeviceHolderFactory {
    DeviceHolderFactory() {
    }
}
