/*
 * Pin looks for history markers: an active and an inactive value for each of five item kinds.
 * HistoryPin passes them to MarkerFactory for icons and anchors.
 */
package com.pelrora.mfamily.ui.map_components;

public enum HistoryPinType
{
    ACTIVE_LOCATION,
    INACTIVE_LOCATION,
    ACTIVE_LONG_LOCATION,
    INACTIVE_LONG_LOCATION,
    ACTIVE_CHECKIN,
    INACTIVE_CHECKIN,
    ACTIVE_SWARM,
    INACTIVE_SWARM,
    ACTIVE_FACEBOOK,
    INACTIVE_FACEBOOK,
}
