/*
 * Error callback for the user-devices stream; it ignores the error and logs the devices fragment's
 * tag through CrashLogger.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import com.pelrora.mfamily.utils.CrashLogger;

final class UserDevicesPresenter$2 implements rx.functions.Action1 {
    final UserDevicesPresenter presenter;

    UserDevicesPresenter$2(UserDevicesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object object) {
        CrashLogger.logInfo(BatteryAlertsUserDevicesFragment.LOG_TAG);
    }
}
