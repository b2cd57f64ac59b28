/*
 * Rx action that shows an error-styled message asking the user to enable location, with 5000
 * passed as its duration. The location screen runs it after a short delay when the device list is
 * empty.
 */
package com.pelrora.mfamily.ui.fragments.location;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;

final class ErrorToastAction implements rx.functions.Action0 {
    private final LocationEnableActivity activity;

    ErrorToastAction(LocationEnableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        SnackbarHelper.showMessage(activity,
                                 activity.getString(R.string.location_enable_crouton_message),
                                 5000, NoticeType.ERROR);
    }
}
