/*
 * The six location, check-in and Facebook sharing modes, each in an active or inactive form.
 */
package com.pelrora.mfamily.ui.map_components;

public enum SharingMode {
    ACTIVE_LOCATION, INACTIVE_LOCATION,
    ACTIVE_CHECKIN, INACTIVE_CHECKIN,
    ACTIVE_FACEBOOK, INACTIVE_FACEBOOK
}
