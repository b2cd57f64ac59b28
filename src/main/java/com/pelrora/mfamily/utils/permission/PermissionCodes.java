package com.pelrora.mfamily.utils.permission;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The permissions PermissionManager asks for, and the names the screens use for them.
 */
@IntDef({PermissionCodes.WRITE_EXTERNAL_STORAGE, PermissionCodes.CAMERA, PermissionCodes.WRITE_CONTACTS,
        PermissionCodes.ACCESS_FINE_LOCATION})
@Retention(RetentionPolicy.SOURCE)
public @interface PermissionCodes {

    // The @IntDef accepts only these four values; the names below are aliases and add no codes.
    int WRITE_EXTERNAL_STORAGE = 1;
    int CAMERA = 2;
    int WRITE_CONTACTS = 3;
    int ACCESS_FINE_LOCATION = 4;

    // Each alias equals a code above, so a switch cannot list both names.
    int STORAGE = WRITE_EXTERNAL_STORAGE;
    /** Recording a video needs the camera. */
    int VIDEO = CAMERA;
    int CONTACTS = WRITE_CONTACTS;
    int LOCATION = ACCESS_FINE_LOCATION;
}
