/*
 * Screen hooks for permission flows; PermissionManager calls showRationale when a denial leaves a
 * request pending.
 */
package com.pelrora.mfamily.utils.permission;

public interface PermissionHost {
    void requestPermission(int title, int description, PermissionCallback callback);

    void showRationale(int requestCode, final String permission);

    boolean handlesRequest(int requestCode);
}
