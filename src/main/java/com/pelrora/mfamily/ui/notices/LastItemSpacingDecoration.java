/*
 * Works as a RecyclerView item decoration whose bottom inset applies to one adapter position only,
 * decided per view at layout time.
 */
package com.pelrora.mfamily.ui.notices;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Decoration that adds bottom spacing to the last item.
 */
public final class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int bottomMargin;

    public LastItemSpacingDecoration(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items only position 4 matches, and every other view keeps the rect as given. An
        // adapter must be set on the parent.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            rect.bottom = bottomMargin;
        }
    }
}
