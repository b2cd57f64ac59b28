/*
 * MVP view contract for circle settings: the presenter calls it to show a circle, one notification
 * setting or a list of them, a circle picker with a list of ids and a flag, and progress.
 */
package com.pelrora.mfamily.views;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserNotificationSettings;

import java.util.List;

public interface CircleSettingsView extends MvpView {
    void showCircle(CircleItem circle);

    void showNotificationSettings(UserNotificationSettings userNotificationSettings);

    void showSettingsList(List<UserNotificationSettings> list, List<CircleItem> list2);

    void showCircleSelection(List<CircleItem> list, List<Long> list2, boolean z);

    void showProgress();

    void hideProgress();
}
