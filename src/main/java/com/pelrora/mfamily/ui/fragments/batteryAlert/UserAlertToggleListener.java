package com.pelrora.mfamily.ui.fragments.batteryAlert;

import com.pelrora.mfamily.storage.model.UserNotificationSettings;

/**
 * Reports a user's battery-alert switch with its new checked state.
 */
interface UserAlertToggleListener {
    void onToggle(UserNotificationSettings settings, boolean isChecked);
}
