/*
 * View holder for one dependent-user row. It caches the row's avatar, device badge, name,
 * description and selection indicator views, and turns a click anywhere on the row into a
 * selection toggle on its adapter.
 */
package com.pelrora.mfamily.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.DevicesBadgeView;

final class DependentUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    AvatarView avatar;
    DevicesBadgeView devicesBadge;
    TextView nameView;
    TextView descriptionView;
    View selectionIndicator;
    final DependentUsersAdapter adapter;

    public DependentUserViewHolder(DependentUsersAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        avatar = (AvatarView) view.findViewById(R.id.user_icon);
        devicesBadge = (DevicesBadgeView) view.findViewById(R.id.devices_badge);
        nameView = (TextView) view.findViewById(R.id.user_name);
        descriptionView = (TextView) view.findViewById(R.id.description);
        selectionIndicator = view.findViewById(R.id.selection_indicator);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The position is read when the click happens rather than stored at bind time, so it
        // follows the row after inserts or moves.
        adapter.toggleSelection(getAdapterPosition());
    }
}
