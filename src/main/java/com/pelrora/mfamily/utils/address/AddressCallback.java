/*
 * Base callback with empty handlers, so subclasses override only the events they need.
 */
package com.pelrora.mfamily.utils.address;

public class AddressCallback {
    public void onAddressUnavailable() {}
    public void onAddressLoaded(String address) {}
}
