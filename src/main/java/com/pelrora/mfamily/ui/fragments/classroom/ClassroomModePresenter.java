/*
 * Loads and saves a device's classroom settings through DeviceRepository and reports the results
 * to the attached view. Loading turns an empty result into one default interval from 9 to 11
 * hours. LoadDataAction then hands the first item, and the second if present, to the view. Saving
 * sends one or two items, and SaveResultAction closes the progress dialog and navigates back.
 * Every subscription goes into one CompositeSubscription that is cleared on detach, and results
 * are observed on the Android main thread.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

class ClassroomModePresenter extends MvpBasePresenter<ClassroomModeView> {

    private static final String TAG = "p";

    /**
     * Defaults in seconds: 9 hours is 32400 and 11 hours is 39600.
     */
    private static final int startSeconds = (int) TimeUnit.HOURS.toSeconds(9);
    private static final int endSeconds = (int) TimeUnit.HOURS.toSeconds(11);


    private final String deviceId;

    private CompositeSubscription subscriptions = new CompositeSubscription();


    ClassroomModePresenter(String deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * clear() unsubscribes pending loads and saves but leaves the composite usable, so a
     * reattached view can start new requests.
     */
    @Override
    public final void detachView(boolean retainInstance) {
        subscriptions.clear();
        super.detachView(retainInstance);
    }


    final void loadSettings() {
        // Nothing is requested without a view, since the results would have nowhere to go.
        if (getView() == null) return;

        // An empty list is replaced by one default item carrying the device id, so LoadDataAction
        // gets at least one element.
        Subscription subscription =
                DeviceRepository.getInstance()
                        .getClassroomSettings(deviceId)
                        .map(settings -> settings.isEmpty() ? Collections.singletonList(new ClassroomSettingItem(deviceId, startSeconds, endSeconds, null)) : settings)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoadDataAction(this), t -> {

                            // The view may have detached while the request ran.
                            if (getView() != null) {
                                getView().onError(t);
                            }

                            new StringBuilder("loadData").append(t.getMessage());
                            CrashLogger.logDebug(TAG);
                        });

        subscriptions.add(subscription);
    }

    final void saveSettings(ClassroomSettingItem settingItem1, ClassroomSettingItem settingItem2) {
        if (getView() == null) return;

        // Order matters: index 0 is the first interval, and the second follows only when present.
        List<ClassroomSettingItem> settings = new ArrayList<>(2);

        settings.add(settingItem1);

        if (settingItem2 != null) {
            settings.add(settingItem2);
        }

        Subscription subscription = DeviceRepository.getInstance()
                .saveClassroomSettings(deviceId, settings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveResultAction(this), t -> {

                    if (getView() != null) {
                        getView().onError(t);
                    }

                    new StringBuilder("onSettingChanged").append(t.getMessage());
                    CrashLogger.logDebug(TAG);
                });

        subscriptions.add(subscription);
    }
}
