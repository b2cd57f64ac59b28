package com.pelrora.mfamily.utils;

/**
 * Limit types for AppUtils.showUpgradeDialog and showLimitDialog; they choose the analytics events
 * of the dialog. Types without their own events count as the circles limit.
 */
public final class DialogButtons {

    public static final int DEFAULT = 0;
    /**
     * Same value as DEFAULT, so code comparing values can't tell the two apart.
     */
    public static final int UPGRADE = DEFAULT;
    public static final int MEMBERS = 1;
    public static final int ALERTS = 2;
    public static final int HISTORY = 3;
    /** Places carry the alerts, so their limit is the alerts limit. */
    public static final int AREAS = ALERTS;
    /**
     * Also equals ALERTS, so a switch can list only one of these names.
     */
    public static final int UPGRADE_AREAS = ALERTS;

    private DialogButtons() {
    }
}
