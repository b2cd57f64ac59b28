/*
 * Keeps the per-user notification settings for the battery-alert screen and the circles used to
 * label each user. setData updates the list in place, removing and inserting rows with item
 * notifications instead of replacing it. getCircleNames builds a user's circle label from the
 * stored circles.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;

import java.util.ArrayList;
import java.util.List;

public final class UserAlertsAdapter extends RecyclerView.Adapter {
    private final UserAlertToggleListener listener;
    /**
     * Rows in display order; new entries are inserted at their index in the incoming list.
     */
    List<UserNotificationSettings> settingsList;
    /**
     * Replaced as a whole by setData and read by getCircleNames.
     */
    List<CircleItem> circles;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserAlertViewHolder) holder).bind(settingsList.get(position));
    }

    UserAlertsAdapter(UserAlertToggleListener listener) {
        this.listener = listener;
        this.settingsList = new ArrayList<>();
        this.circles = new ArrayList<>();
    }

    public final void setData(List<UserNotificationSettings> newSettings, List<CircleItem> circles) {
        this.circles = circles;
        // Walks backwards so a removal does not shift the rows still to be checked, and each
        // removal is notified at its current index; old [A, B, C] with new [A, C, D] loses B at
        // index 1 and becomes [A, C].
        for (int i = settingsList.size() - 1; i >= 0; i--) {
            if (!newSettings.contains(settingsList.get(i))) {
                settingsList.remove(i);
                notifyItemRemoved(i);
            }
        }
        // Membership is tested with equals; continuing the example, A and C are found and D is
        // inserted at index 2, giving [A, C, D] and notifyItemInserted(2).
        for (int i = 0; i < newSettings.size(); i++) {
            if (!settingsList.contains(newSettings.get(i))) {
                settingsList.add(i, newSettings.get(i));
                notifyItemInserted(i);
            }
        }
    }

    public final void updateSetting(UserNotificationSettings updatedSetting) {
        for (int i = 0; i < settingsList.size(); i++) {
            UserNotificationSettings setting = settingsList.get(i);
            // Only the battery-alert flag is copied onto each row equal to updatedSetting; no
            // change notification is sent from here.
            if (setting.equals(updatedSetting)) {
                setting.updateBatterAlert(updatedSetting.isBatteryAlertEnabled());
            }
        }
    }

    @Override
    public final int getItemCount() {
        return settingsList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.battery_alerts_item, parent, false);
        return new UserAlertViewHolder(this, v, listener);
    }

    // Comma-separated names of the circles the user belongs to
    static String getCircleNames(UserAlertsAdapter adapter, UserItem user) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (CircleItem circle : adapter.circles) {
            if (circle.getUsersIds().contains(user.getNetworkId())) {
                // The separator goes before every name except the first.
                if (!first) {
                    builder.append(", ");
                }
                first = false;
                builder.append(circle.getName());
            }
        }
        return builder.toString();
    }
}
