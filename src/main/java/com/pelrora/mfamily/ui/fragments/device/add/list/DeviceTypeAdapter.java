/*
 * Shows every device kind returned by DeviceIconResolver.getAll as a RecyclerView row and reports
 * the tapped kind through an optional callback. The list is fetched once in the constructor and
 * never changes, so getItemCount and onBindViewHolder always index the same list.
 */
package com.pelrora.mfamily.ui.fragments.device.add.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.adapters.Callback;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import java.util.List;

public final class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

    private final List<DeviceIconResolver> models;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set or cleared after binding
     * still applies; while null, row clicks do nothing.
     */
    @Nullable Callback<DeviceIconResolver> listener;

    DeviceTypeAdapter() {
        this.models = DeviceIconResolver.getAll();
    }

    public final void setListener(@Nullable Callback<DeviceIconResolver> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_device_item, parent, false);
        return new DeviceViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final DeviceIconResolver model = models.get(position);
        holder.icon.setImageResource(model.iconResId);
        holder.name.setText(model.nameResId);
        holder.type.setText(model.typeResId);
        // Each bind replaces the click listener on the recycled row view, so a click reports the
        // model of the position most recently bound to that view.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.accept(model);
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return models.size();
    }
}
