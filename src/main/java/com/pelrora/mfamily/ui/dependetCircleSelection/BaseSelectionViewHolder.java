/*
 * Common base for the rows of the selection list. Each holder keeps its adapter and an optional
 * callback, and each subclass draws one item in bind.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseSelectionViewHolder<T> extends RecyclerView.ViewHolder {

    final CircleSelectionAdapter adapter;
    VoidCallback<T> callback;

    public BaseSelectionViewHolder(CircleSelectionAdapter adapter, View v, VoidCallback callback) {
        super(v);
        this.adapter = adapter;
        this.callback = callback;
    }

    abstract void bind(T item);
}
