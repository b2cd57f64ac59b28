/*
 * Row holder for a place list with an icon, name, address, types text and an adjust button,
 * progress bar and container, all looked up by the caller and handed in. It registers itself as
 * both click and long-click listener on the row view. On a tap or long press, it reads the
 * PlaceItem2 at its current adapter position from the owning PlaceListAdapter's item list and
 * forwards it to the ItemClickListener2. The getters expose the subviews so the adapter can bind
 * data and toggle the adjust progress.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2;

import kotlin.jvm.internal.Intrinsics;

public final class AdjustLocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final View itemView;
    private final ImageView icon;
    private final TextView name;
    private final TextView address;
    private final TextView types;
    private final Button adjustButton;
    private final ProgressBar adjustProgress;
    private final View adjustContainer;

    private final ItemClickListener2 listener;

    public AdjustLocationViewHolder(PlaceListAdapter placeListAdapter,
            View view,
            ImageView icon,
            TextView name,
            TextView address,
            TextView types,
            Button adjustButton,
            ProgressBar adjustProgress,
            View adjustContainer,
            ItemClickListener2 listener) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Each argument is null-checked and throws at once, so no field is stored for a holder
        // built with a missing view or listener.
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(address, "address");
        Intrinsics.checkParameterIsNotNull(types, "types");
        Intrinsics.checkParameterIsNotNull(adjustButton, "adjustButton");
        Intrinsics.checkParameterIsNotNull(adjustProgress, "adjustProgress");
        Intrinsics.checkParameterIsNotNull(adjustContainer, "adjustContainer");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.adapter = placeListAdapter;
        this.itemView = view;
        this.icon = icon;
        this.name = name;
        this.address = address;
        this.types = types;
        this.adjustButton = adjustButton;
        this.adjustProgress = adjustProgress;
        this.adjustContainer = adjustContainer;
        this.listener = listener;
        // Listeners are attached here, once per holder, so recycled holders keep working without
        // being rewired at bind time.
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }

    /**
     * Assigned in the constructor and used only to reach the current item list when a click
     * arrives.
     */
    final PlaceListAdapter adapter;

    public final ImageView getIcon() {
        return icon;
    }

    public final TextView getName() {
        return name;
    }

    public final TextView getAddress() {
        return address;
    }

    public final TextView getTypes() {
        return types;
    }

    public final Button getAdjustButton() {
        return adjustButton;
    }

    public final ProgressBar getAdjustProgress() {
        return adjustProgress;
    }

    public final View getAdjustContainer() {
        return adjustContainer;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "p0");
        // -1 is RecyclerView's no-position value, seen when the row was removed or layout is
        // pending; skipping it avoids calling get(-1) on the list.
        if (getAdapterPosition() != -1) {
            // The cast requires the element at this position to be a PlaceItem2; any other type
            // throws ClassCastException.
            listener.onItemLongClick((PlaceItem2) adapter.getItems().get(getAdapterPosition()));
        }

        // Returning true consumes the long press, so it is handled as a long press only.
        return true;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "p0");
        if (getAdapterPosition() != -1) {
            listener.onItemClick((PlaceItem2) adapter.getItems().get(getAdapterPosition()));
        }

    }
}
