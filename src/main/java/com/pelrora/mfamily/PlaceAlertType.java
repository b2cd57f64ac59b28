/*
 * Place alert kinds with labels, plus a mapping from a chat SuggestionType. fromAreaType maps AREA
 * to GEOFENCE and SCHEDULE to SCHEDULE_ALERT. WALMART and POPULAR_PLACE map to the constants of
 * the same name. Any other type returns null.
 */
package com.pelrora.mfamily;

import com.pelrora.mfamily.chat.SuggestionType;

public enum PlaceAlertType {
    WALMART("Walmart"),
    GEOFENCE("Geofence"),
    POPULAR_PLACE("PopularPlace"),
    SCHEDULE_ALERT("ScheduleAlert");

    String label;

    PlaceAlertType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    public static PlaceAlertType fromAreaType(SuggestionType areaType) {
        switch(areaType) {
            case SCHEDULE:
                return SCHEDULE_ALERT;
            case WALMART:
                return WALMART;
            case AREA:
                return GEOFENCE;
            case POPULAR_PLACE:
                return POPULAR_PLACE;
            // Unlisted suggestion types give null rather than an exception, so callers must handle
            // a null result.
            default:
                return null;
        }
    }
}
