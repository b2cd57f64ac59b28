/*
 * Chooses colour resource ids for a notice by its type and returns them as a pair of (background,
 * text).
 */
package com.pelrora.mfamily.utils;

import android.util.Pair;

import com.carrotrocket.geozilla.R;

public final class MessageColors {

    public static Pair<Integer, Integer> getMessageColors(NoticeType messageType) {
        // These defaults apply to any NoticeType that the switch below does not list.
        int textColorId = R.color.general1;
        int backgroundColorId = R.color.accent;

        switch (messageType) {
            case CHAT:
            case INFO:
            case SUCCESS:
                backgroundColorId = R.color.general6;
                break;
            case ERROR:
                backgroundColorId = R.color.general7;
                textColorId = R.color.general3;
                break;
        }

        // Background comes first in the pair and text second, which is the reverse of the order
        // the variables are declared in.
        return new Pair<>(backgroundColorId, textColorId);
    }
}
