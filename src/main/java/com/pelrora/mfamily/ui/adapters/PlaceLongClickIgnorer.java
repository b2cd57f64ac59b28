/*
 * A stateless long-click handler that returns true, so the long press counts as handled and is not
 * passed on. One shared instance serves every row.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

final class PlaceLongClickIgnorer
implements View.OnLongClickListener {
    public static final PlaceLongClickIgnorer INSTANCE = new PlaceLongClickIgnorer();

    PlaceLongClickIgnorer() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
