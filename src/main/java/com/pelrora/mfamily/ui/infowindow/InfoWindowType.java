package com.pelrora.mfamily.ui.infowindow;

/**
 * Info-window types returned by InfoWindowAdapter.getType(); they start at 1.
 */
public final class InfoWindowType {

    public static final int ENABLE_LOCATION = 1;
    public static final int CHANGE_SETTINGS = 2;
    public static final int REQUEST_SHARE = 3;
    public static final int GET_DIRECTIONS = 4;
    public static final int ASSIGN_DEVICE = 5;
    public static final int CREATE_PLACE = 6;
    public static final int DEVICE = 7;
    public static final int AREA = 8;
    /**
     * ActionSwitchMap.VALUES is indexed by type - 1, so a new type needs a matching entry there.
     */
    public static final int INVITE = 9;

    private InfoWindowType() {
    }
}
