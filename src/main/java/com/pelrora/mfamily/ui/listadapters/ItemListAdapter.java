/*
 * Base RecyclerView adapter backed by a list of items. addItems appends items without any notify
 * call, so the rows refresh only when a notify method is called separately.
 */
package com.pelrora.mfamily.ui.listadapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items = new ArrayList<>();

    public final List<T> getItems() {
        // Returns the live list, so changes made through it also change what the adapter counts.
        return items;
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
