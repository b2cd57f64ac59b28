/*
 * Holds one outstanding permission request: its manager, manifest permission, request code and the
 * callback to run once granted.
 */
package com.pelrora.mfamily.utils.permission;

final class PendingRequest {

    final PermissionManager owner;

    final String permission;
    final int requestCode;

    PermissionCallback callback;


    PendingRequest(PermissionManager owner, int requestCode, String permission, PermissionCallback callback) {
        this.owner = owner;
        this.permission = permission;
        this.requestCode = requestCode;
        this.callback = callback;
    }
}
