/*
 * Three constant arrays of message keys. The yes and no arrays add a _yes or _no suffix to the
 * first five base keys in the same order, so index i matches across all three. The sixth base key,
 * alone_invite_special, has no counterpart in either.
 */
package com.pelrora.mfamily;

public final class AloneMessages {
    public static final String[] ALONE_MESSAGES = new String[]{
            "alone_whereareyou_messages",
            "alone_stay_in_touch_kid_parent",
            "alone_friend_always_late",
            "alone_roommate",
            "alone_wonder_about_friend",
            "alone_invite_special"};
    public static final String[] ALONE_YES_MESSAGES = new String[]{
            "alone_whereareyou_messages_yes",
            "alone_stay_in_touch_kid_parent_yes",
            "alone_friend_always_late_yes",
            "alone_roommate_yes",
            "alone_wonder_about_friend_yes",
    };
    public static final String[] ALONE_NO_MESSAGES = new String[]{
            "alone_whereareyou_messages_no",
            "alone_stay_in_touch_kid_parent_no",
            "alone_friend_always_late_no",
            "alone_roommate_no",
            "alone_wonder_about_friend_no"
    };
}
