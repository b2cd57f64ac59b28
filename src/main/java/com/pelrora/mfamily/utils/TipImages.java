/*
 * Picks one of four tip illustrations at random for each key and remembers it, so a key keeps its
 * illustration. It also avoids repeating the illustration already given to the key one below.
 */
package com.pelrora.mfamily.utils;

import android.util.SparseIntArray;

import com.carrotrocket.geozilla.R;

import java.util.Random;

public final class TipImages {
    /**
     * Zero marks an absent entry, because get returns the supplied default of 0.
     */
    private static final SparseIntArray cache = new SparseIntArray();
    private static Random random = new Random();
    private static int[] tipDrawables = new int[]{R.drawable.illustation_tip_blue_share_with_your_cirlcle, R.drawable.illustation_tip_green_share_with_your_circle, R.drawable.illustation_tip_yellow_share_with_your_cirlcle, R.drawable.illustation_tip_red_share_with_your_circle};

    private static int pickRandomTip() {
        return tipDrawables[random.nextInt(tipDrawables.length)];
    }

    public static int getTipDrawable(int hashCode) {
        int res = cache.get(hashCode, 0);
        if (res != 0) {
            return res;
        }
        // Key 0 skips the neighbour check. Integer.MIN_VALUE minus 1 wraps to Integer.MAX_VALUE.
        if (hashCode != 0) {
            int prev = cache.get(hashCode - 1, 0);
            if (prev != 0) {
                // Example: key 5 holds green, so the first request for key 6 redraws until the
                // pick is not green. Key 7 is not checked.
                do {
                    res = pickRandomTip();
                } while (res == prev);
            } else {
                res = pickRandomTip();
            }
        } else {
            res = pickRandomTip();
        }
        if (res == 0) {
            res = R.drawable.illustation_tip_blue_share_with_your_cirlcle;
        }
        cache.put(hashCode, res);
        return res;
    }
}
