/*
 * Callback base with an empty onGranted, so subclasses may leave it out.
 */
package com.pelrora.mfamily.utils.permission;

public abstract class PermissionCallbackAdapter extends PermissionCallback {
    @Override
    public void onGranted() {
        // empty
    }
}
