/*
 * Single callback run once a requested permission is granted.
 */
package com.pelrora.mfamily.utils.permission;

public interface PermissionGrantedListener {
    void onGranted();
}
