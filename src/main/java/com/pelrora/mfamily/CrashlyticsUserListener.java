/*
 * Rx action that copies an emitted UserItem's id, email and nickname into Crashlytics report
 * metadata, together with the device locale's country and language.
 */
package com.pelrora.mfamily;

import rx.functions.Action1;

import com.crashlytics.android.Crashlytics;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.DeviceUtils;

import java.util.Locale;

final class CrashlyticsUserListener implements Action1 {

    private final MFamilyApplication app;

    @Override
    public final void call(Object userItem) {
        MFamilyApplication app = this.app;
        UserItem item = (UserItem) userItem;
        // A null emission is ignored, and the previously set Crashlytics values stay as they were.
        if (item != null) {
            // Concatenating with an empty string turns the id into its string form, which
            // setUserIdentifier takes.
            Crashlytics.setUserIdentifier("" + item.getUserId());
            Crashlytics.setUserEmail(item.getEmail());
            Crashlytics.setUserName(item.getNickname());
            Locale locale = DeviceUtils.getLocale(app);
            Crashlytics.setString("country", locale.getCountry());
            Crashlytics.setString("language", locale.getLanguage());
        }
    }

    CrashlyticsUserListener(MFamilyApplication app) {
        this.app = app;
    }
}
