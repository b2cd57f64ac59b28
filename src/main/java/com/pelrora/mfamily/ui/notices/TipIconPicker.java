/*
 * Gives each tip position an illustration and remembers it. Asking again for the same index
 * returns the same icon, while a new index gets a random icon that differs from the last
 * remembered one.
 */
package com.pelrora.mfamily.ui.notices;

import kotlin.collections.CollectionsKt;

import com.carrotrocket.geozilla.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class TipIconPicker {

    private final ArrayList<Integer> recentIcons = new ArrayList<>();
    private final Random random = new Random();
    private final List<Integer> tipIcons = CollectionsKt.listOf(new Integer[]{R.drawable.illustation_tip_blue_share_with_your_cirlcle,
            R.drawable.illustation_tip_green_share_with_your_circle,
            R.drawable.illustation_tip_yellow_share_with_your_cirlcle,
            R.drawable.illustation_tip_red_share_with_your_circle});

    /**
     * For example, with remembered icons [blue, red], index 1 returns red. Index 2 instead picks
     * at random until the result is not red, then stores it at 2. Once the list is non-empty, a
     * new index must not exceed the list size.
     */
    public int getTipIcon(int tipIndex) {
        List<Integer> icons = recentIcons;
        if (tipIndex >= 0 && tipIndex <= CollectionsKt.getLastIndex(icons)) {
            return icons.get(tipIndex).intValue();
        } else {
            int icon = pickRandomIcon();
            if (recentIcons.isEmpty()) {
                recentIcons.add(icon);
            } else {
                // Avoid showing the same icon twice in a row
                while (icon == CollectionsKt.last(recentIcons).intValue()) {
                    icon = pickRandomIcon();
                }
                recentIcons.add(tipIndex, icon);
            }
            return icon;
        }
    }

    private int pickRandomIcon() {
        return tipIcons.get(random.nextInt(tipIcons.size())).intValue();
    }
}
