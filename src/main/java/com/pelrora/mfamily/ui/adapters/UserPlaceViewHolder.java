/*
 * Keeps only a back reference to its adapter. The adapter finds the row's views by id each time it
 * binds.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class UserPlaceViewHolder
extends RecyclerView.ViewHolder {
    final MostVisitedPlacesAdapter adapter;

    public UserPlaceViewHolder(MostVisitedPlacesAdapter mostVisitedPlacesAdapter, View view) {
        super(view);
        this.adapter = mostVisitedPlacesAdapter;
    }
}
