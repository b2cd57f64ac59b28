package com.pelrora.mfamily.ui.fragments;

/**
 * Where the invitations page was opened from. One-based: InvitationsFragment.newInstance stores
 * {@code fromSource - 1} as an index into {@link #values()}.
 */
public final class FromSourceType {
    public static final int ON_START = 1;
    public static final int FROM_NOTIFICATION = 2;
    public static final int FROM_SETTINGS = 3;

    private FromSourceType() {
    }

    /**
     * Keep the order: values()[fromSource - 1] must equal fromSource. For example, index 1 is
     * FROM_NOTIFICATION.
     */
    public static int[] values() {
        return new int[]{ON_START, FROM_NOTIFICATION, FROM_SETTINGS};
    }
}
