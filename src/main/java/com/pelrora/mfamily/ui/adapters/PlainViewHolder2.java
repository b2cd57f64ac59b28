/*
 * RecyclerView holder that only wraps its item view, for rows with no subviews to bind.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder with no initialization.
 */
public final class PlainViewHolder2 extends RecyclerView.ViewHolder {

    public PlainViewHolder2(View v) {
        super(v);
    }
}
