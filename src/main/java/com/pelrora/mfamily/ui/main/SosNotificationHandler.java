/*
 * RxJava action for SOS notifications. A notification without a device id is shown as an SOS
 * banner on the activity's banner controller. A notification with a device id builds a
 * DeviceSosDialog and hands it to DeviceSosShowAction.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

final class SosNotificationHandler implements Action1
{
    private final MainActivity activity;

    SosNotificationHandler(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(Object arg)
    {
        MainActivity activity = this.activity;
        // The raw Action1 delivers Object, so any argument that is not a SosNotification fails
        // this cast.
        SosNotification sos = (SosNotification) arg;

        if (sos.getDeviceId() == null) {
            activity.bannerController.showSosAlert(sos);
            return;
        }
        MainActivityHelper helper = activity.bannerController;
        // The dialog is built on the main thread before the show action runs.
        DeviceSosDialog.createForNotification(sos)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceSosShowAction(helper));
    }
}
