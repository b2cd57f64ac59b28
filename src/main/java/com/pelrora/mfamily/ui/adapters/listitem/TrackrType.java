package com.pelrora.mfamily.ui.adapters.listitem;

import com.carrotrocket.geozilla.R;

/**
 * What a TrackR tracker is attached to, with its name and picture. TrackrItem stores the ordinal,
 * so new kinds go at the end.
 */
public enum TrackrType {
    KEYS(R.string.trackr_type_keys),
    WALLET(R.string.trackr_type_wallet),
    BAG(R.string.trackr_type_bag),
    OTHER(R.string.trackr_type_other);

    private final int nameRes;

    TrackrType(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    /**
     * Every kind shows the same picture; only the name differs.
     */
    public int getIconRes() {
        return R.drawable.trackr_bravo_silver;
    }
}
