/*
 * Granted listener whose rationale hook returns false unless overridden.
 */
package com.pelrora.mfamily.utils.permission;

abstract public class PermissionCallback implements PermissionGrantedListener {

    public boolean shouldShowRationale() {
        return false;
    }
}
