package com.pelrora.mfamily.ui.fragments;

/**
 * The screen a member card or map page was opened from. Values are one-based: newInstance stores
 * {@code screen - 1} and reads it back as an index into {@link #getValues()}.
 */
public final class MapMode {
    public static final int DEFAULT = 1;
    public static final int MAP = 2;
    public static final int CHECKIN = 3;
    public static final int SUCCESSFUL_CHECKIN = 4;
    public static final int PLACE_CARD = 5;
    public static final int FAMILY_LIST = 6;
    public static final int COMMENT = 7;
    public static final int SOS = 8;
    public static final int LIVE_LOCATION = 9;
    public static final int SHARED_LOCATION = 10;
    public static final int NO_ALERTS = 11;

    private MapMode() {
    }

    /**
     * Keep the values ascending with no gaps: getValues()[screen - 1] must equal screen. For
     * example, index 10 is NO_ALERTS. A new mode takes the next number and goes last.
     */
    public static int[] getValues() {
        return new int[]{DEFAULT, MAP, CHECKIN, SUCCESSFUL_CHECKIN, PLACE_CARD, FAMILY_LIST, COMMENT, SOS,
                LIVE_LOCATION, SHARED_LOCATION, NO_ALERTS};
    }
}
