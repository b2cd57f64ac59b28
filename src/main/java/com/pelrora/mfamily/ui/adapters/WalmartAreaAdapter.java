/*
 * Shows only the areas for which isWalmart is true and tracks a per-area state used for deletion.
 * setAreas replaces the held list with a filtered copy, and each holder from onCreateViewHolder
 * binds one area together with the listener. removeAreas, resetStates and getDeletedAreas read or
 * change that same list, and each change redraws the whole list with notifyDataSetChanged. The
 * selection state object is created once and handed out through its getter.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.ui.notices.TipIconPicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WalmartAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mutable working copy. It starts empty, so getItemCount returns 0 before setAreas is called.
     */
    private List<AreaItem> areaItems;
    private final TipIconPicker selectionState;
    private final AreaItemListener listener;

    public WalmartAreaAdapter(AreaItemListener listener) {
        this.listener = listener;
        this.selectionState = new TipIconPicker();
        areaItems = (List<AreaItem>) new ArrayList();
    }

    public final TipIconPicker getSelectionState() {
        return this.selectionState;
    }

    /**
     * Builds a new list, so later changes to the caller's list don't reach the adapter. For
     * example, three areas of which one passes isWalmart leave one row.
     */
    public final void setAreas(List<AreaItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "areas");
        Iterable<AreaItem> iterable = (Iterable<AreaItem>) list;
        Collection collection = (Collection) new ArrayList();
        for (Object next : iterable) {
            if (((AreaItem) next).isWalmart()) {
                collection.add(next);
            }
        }
        this.areaItems = CollectionsKt.toMutableList((Collection) (List) collection);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.areaItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.walmart_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull((Object)inflate, "view");
        // Every row uses the same layout, so the view type n is ignored.
        return (RecyclerView.ViewHolder)new AreaViewHolder2(this, inflate);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder dn, final int n) {
        Intrinsics.checkParameterIsNotNull(dn, "holder");
        ((AreaViewHolder2)dn).bind(this.areaItems.get(n), this.listener);
    }

    /**
     * removeAll drops every held element equal to one in items, using AreaItem equality. Items
     * that are not held are ignored.
     */
    public final void removeAreas(List<? extends AreaItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "items");
        this.areaItems.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Puts every held area back to NORMAL and redraws all rows.
     */
    public final void resetStates() {
        for (final AreaItem areaItem : this.areaItems) {
            areaItem.setState(AreaItem.State.NORMAL);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the areas in DELETE state, in display order, and an empty list when
     * none are marked. The held list is left unchanged.
     */
    public final List<AreaItem> getDeletedAreas() {
        final List areaItems = this.areaItems;
        final Collection collection = (Collection)new ArrayList();
        for (final Object next : areaItems) {
            if (Intrinsics.areEqual(((AreaItem)next).getState(), (Object)AreaItem.State.DELETE)) {
                collection.add(next);
            }
        }
        return (List<AreaItem>)collection;
    }
}
