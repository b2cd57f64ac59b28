/*
 * Callbacks the presenter uses to deliver loaded settings, errors and save completion;
 * onSetting2Loaded runs only when a second item exists.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;

interface ClassroomModeView extends MvpView {

    void onSettingLoaded(ClassroomSettingItem settingItem1);

    void onError(Throwable t);


    void onSetting2Loaded(ClassroomSettingItem settingItem2);


    void hideProgress();

    void onSaveFinished();
}
