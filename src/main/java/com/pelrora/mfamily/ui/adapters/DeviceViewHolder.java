/*
 * Holds a device row's icon and name and makes the whole row a click target. A click selects the
 * row through the adapter using getAdapterPosition, which gives the row's current index rather
 * than the index it was bound at.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

final class DeviceViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView icon;
    TextView nameView;

    final DeviceChooserAdapter adapter;

    public DeviceViewHolder(DeviceChooserAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        icon = (ImageView) itemView.findViewById(R.id.image);
        nameView = (TextView) itemView.findViewById(R.id.name);
    }

    @Override
    public void onClick(View v) {
        adapter.selectItem(getAdapterPosition());
    }
}
