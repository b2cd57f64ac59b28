/*
 * Holds one row of the battery-alert user list: avatar, nickname, circle names and an alert
 * switch. bind fills the row from a UserNotificationSettings, and a switch change is reported to
 * the listener together with the settings item found at the row's current adapter position.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;
import com.pelrora.mfamily.ui.views.AvatarView;

public final class UserAlertViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    final UserAlertsAdapter adapter;
    private AvatarView avatarView;
    private TextView nameView;
    private TextView circlesView;
    private SwitchCompat alertSwitch;
    private final UserAlertToggleListener listener;

    public UserAlertViewHolder(UserAlertsAdapter adapter, View view, UserAlertToggleListener listener) {
        super(view);
        this.adapter = adapter;
        avatarView = (AvatarView) view.findViewById(R.id.user_icon);
        nameView = (TextView) view.findViewById(R.id.user_name);
        circlesView = (TextView) view.findViewById(R.id.user_circles);
        alertSwitch = (SwitchCompat) view.findViewById(R.id.show_user_alerts);
        this.listener = listener;
    }

    final void bind(UserNotificationSettings settings) {
        UserItem user = settings.getUser();
        avatarView.setUser(user);
        nameView.setText(user.getNickname());
        circlesView.setText(UserAlertsAdapter.getCircleNames(adapter, user));
        // The state is set before the listener is attached, so on the first bind setChecked
        // reports no toggle.
        alertSwitch.setChecked(settings.isBatteryAlertEnabled());
        alertSwitch.setOnCheckedChangeListener(this);
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A row being removed or not yet laid out has NO_POSITION, and the toggle is ignored
        // instead of indexing the list with -1.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // The item is read from the adapter's list at toggle time, not kept from bind.
        UserNotificationSettings settings = adapter.settingsList.get(getAdapterPosition());
        listener.onToggle(settings, isChecked);
    }
}
