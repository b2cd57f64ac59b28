/*
 * Read-only view of a contact, except that its phone number can be set.
 */
package com.pelrora.mfamily.storage.model;

public interface PhoneContact {

    long getNetworkId();
    String getName();
    String getPhoneNumber();
    void setPhoneNumber(String phoneNumber);
    String getIconUrl();
}
