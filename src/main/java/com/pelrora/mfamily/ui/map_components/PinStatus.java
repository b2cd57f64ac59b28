/*
 * States a map pin can be in: normal, updating, failed to update, or pending.
 */
package com.pelrora.mfamily.ui.map_components;

public enum PinStatus
{
    NORMAL,
    FAILED_TO_UPDATE,
    LOCATION_UPDATING,
    PENDING,
    PENDING_LINK,
}
