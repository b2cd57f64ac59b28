package com.pelrora.mfamily.ui.fragments;

/**
 * How the check-in page was opened: from the menu (root page), from a member card, or to write a
 * comment. One-based: CheckInFragment.newInstance stores {@code from - 1} as an index into
 * {@link #modes()}.
 */
public final class CheckInMode {
    public static final int ROOT = 1;
    public static final int DEFAULT = 2;
    public static final int COMMENT_FOCUSED = 3;

    private CheckInMode() {
    }

    /**
     * Keep the order: modes()[from - 1] must equal from. For example, index 2 is COMMENT_FOCUSED.
     */
    public static int[] modes() {
        return new int[]{ROOT, DEFAULT, COMMENT_FOCUSED};
    }
}
