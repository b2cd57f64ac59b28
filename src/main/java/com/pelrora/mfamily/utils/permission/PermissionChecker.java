/*
 * Reports whether the context currently holds a permission by comparing the support library's
 * check result with PERMISSION_GRANTED.
 */
package com.pelrora.mfamily.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionChecker {

    public static boolean isPermissionGranted(Context context, String permission) {
        int permissionCheckResults = ContextCompat.checkSelfPermission(context, permission);
        return permissionCheckResults == PackageManager.PERMISSION_GRANTED;
    }

}
