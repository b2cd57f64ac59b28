/*
 * Kinds of location history entry; CHECKIN, SWARM and FACEBOOK count as check-ins, and ordinals
 * are parcelled.
 */
package com.pelrora.mfamily.utils.model;

public enum LocationHistoryType {
    LOCATION,
    LONG_LOCATION,
    CHECKIN,
    SWARM,
    FACEBOOK
}
