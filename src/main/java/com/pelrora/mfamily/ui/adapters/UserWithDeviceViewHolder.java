/*
 * Holds one row's views for UserWithDeviceAdapter and reports taps on the whole row, which is
 * registered as the click target in the constructor. Each click looks up the current adapter
 * position and passes that user to the adapter's listener, read at click time so a listener set
 * later still works.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.DevicesBadgeView;

final class UserWithDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    AvatarView          avatar;
    TextView nameView;
    TextView circleNameView;
    DevicesBadgeView devicesBadge;
    final UserWithDeviceAdapter adapter;

    public UserWithDeviceViewHolder(UserWithDeviceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        avatar = (AvatarView) itemView.findViewById(R.id.user_icon);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        circleNameView = (TextView) itemView.findViewById(R.id.circle_name);
        devicesBadge = (DevicesBadgeView) itemView.findViewById(R.id.devices_badge);
    }

    @Override
    public final void onClick(View v) {
        // NO_POSITION means the row no longer maps to an item, for example after a removal. Such a
        // click is ignored, as is any click when no listener is set.
        int position = getAdapterPosition();
        if (adapter.listener != null && position != RecyclerView.NO_POSITION)
            adapter.listener.onUserClick(adapter.users.get(position));
    }
}
