/*
 * Draws grey list dividers only beside RecyclerView children held by a TaskViewHolder, passing the
 * drawable, the given int and 0 to DividerItemDecoration.
 */
package com.pelrora.mfamily.ui.adapters.decorations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.adapters.TaskViewHolder;

public final class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int i) {
        super(context, R.drawable.grey_list_divider, i, 0);
    }

    @Override
    public final boolean shouldDrawDivider(View view, RecyclerView recyclerView) {
        return recyclerView.getChildViewHolder(view) instanceof TaskViewHolder;
    }
}
