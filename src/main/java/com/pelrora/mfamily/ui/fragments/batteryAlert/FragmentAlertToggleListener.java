package com.pelrora.mfamily.ui.fragments.batteryAlert;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;

/**
 * Saves a user's battery-alert toggle and refreshes that user's row.
 */
final class FragmentAlertToggleListener implements UserAlertToggleListener {
    private final BatteryAlertsFragment fragment;

    @Override
    public final void onToggle(UserNotificationSettings settings, boolean isChecked) {
        BatteryAlertPresenter presenter = ((BatteryAlertPresenter) fragment.getPresenter());
        // The setting is changed in place before both the view refresh and the save use it.
        settings.updateBatterAlert(isChecked);
        if (presenter.getView() != null) {
            presenter.getView().showNotificationSettings(settings);
        }
        ControllersProvider.getInstance().getNotificationSettingsController().saveNotificationSettings(settings.getNotificationSetting());
    }


    FragmentAlertToggleListener(BatteryAlertsFragment fragment) {
        this.fragment = fragment;
    }
}
