package com.pelrora.mfamily.ui.adapters;

/**
 * Kinds of InvitationCard. 0 means unset, so the kinds start at 1 and InvitationCard's parcel
 * code stores kind - 1 as the index into values().
 */
public final class InvitationCardType {
    /** An invitation to a circle, with its sender. */
    public static final int CIRCLE = 1;
    /** An invitation that came in through a branch link. */
    public static final int BRANCH = 2;

    /** The names the invitation screens use for a circle invitation card. */
    public static final int INVITATION = CIRCLE;
    /**
     * Same value as CIRCLE, so a switch cannot list both as cases.
     */
    public static final int CIRCLE_INVITE = CIRCLE;

    private InvitationCardType() {
    }

    /**
     * Keep kinds in ascending order so index kind - 1 finds the kind, e.g. BRANCH (2) at index 1.
     */
    public static int[] values() {
        return new int[]{CIRCLE, BRANCH};
    }
}
