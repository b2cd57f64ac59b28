/*
 * Renders one device row of the battery-alert list: name, type label, icon and an alert switch,
 * which is hidden for cars in favour of a not-available notice. Checked changes are reported
 * through the adapter's listener along with the pair stored at the row's current position.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.squareup.picasso.Picasso;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceIconResolver;

public final class DeviceAlertViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    /**
     * Kept so a toggle can read the adapter's listener and items at click time rather than at bind
     * time.
     */
    final DeviceAlertsAdapter adapter;
    private TextView nameView;
    private TextView typeView;
    private TextView unavailableText;
    private ImageView icon;
    private SwitchCompat alertSwitch;
    private View unavailableView;

    public DeviceAlertViewHolder(DeviceAlertsAdapter adapter0, View itemView) {
        super(itemView);
        adapter = adapter0;
        
        icon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
        alertSwitch = (SwitchCompat) itemView.findViewById(R.id.sw_show_alert);
        nameView = (TextView) itemView.findViewById(R.id.tv_device_name);
        typeView = (TextView) itemView.findViewById(R.id.tv_device_type);
        unavailableText = (TextView) itemView.findViewById(R.id.tv_not_available);
        unavailableView = itemView.findViewById(R.id.v_unavailable);
    }

    final void bind(android.support.v4.util.Pair<DeviceItem, NotificationSettingItem> item) {
        nameView.setText(AppUtils.getDeviceName(nameView.getContext(), item.first));

        int defaultImageId;
        // A device with no type falls back to the phone icon and the phone label.
        if (item.first.getDeviceType() == null) {
            defaultImageId = R.drawable.phone;
            typeView.setText(R.string.phone);
        } else {
            // A typed device takes both its icon and its label from DeviceIconResolver.
            defaultImageId = DeviceIconResolver.resolve(item.first).iconRes;
            typeView.setText(DeviceIconResolver.resolve(item.first).titleRes);
        }

        // Picasso loads the drawable resource id into the icon view.
        Picasso.with(itemView.getContext()).load(defaultImageId).into(icon);

        // The listener is removed before setChecked; otherwise restoring a recycled row's state
        // would fire onCheckedChanged and save a toggle the user never made.
        alertSwitch.setOnCheckedChangeListener(null);
        // Checked only for an existing setting whose status is ON; a null setting shows as off.
        alertSwitch.setChecked(item.second != null && item.second.getStatus() == NotificationSettingItem.Status.ON);

        // Cars get the notice and the overlay view in place of the switch.
        boolean unavailable = item.first.getDeviceType() == DeviceItem.DeviceType.CAR;
        unavailableText.setVisibility(unavailable ? View.VISIBLE : View.GONE);
        unavailableView.setVisibility(unavailable ? View.VISIBLE : View.GONE);
        alertSwitch.setVisibility(unavailable ? View.GONE : View.VISIBLE);

        // Reattached only after the state is set, so only later user taps reach onCheckedChanged.
        alertSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // NO_POSITION means the row is no longer in the adapter, so the toggle is dropped instead
        // of indexing with -1; isChecked is not passed on, because the listener derives the new
        // state from the stored setting.
        if (getAdapterPosition() != RecyclerView.NO_POSITION)
            adapter.listener.onAlertToggled(adapter.items.get(getAdapterPosition()));
    }
}
