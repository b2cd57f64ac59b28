package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.ui.dialogs.sos.DeviceSosDialog;

import rx.a.b.a_2;
import rx.c.b_2;

/**
 * Handles an SOS notification: without a device id it shows a banner, otherwise it builds a device
 * dialog.
 */
final class SosNotificationHandler implements b_2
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
        SosNotification sos = (SosNotification) arg;

        if (sos.getDeviceId() == null) {
            activity.bannerController.showSosAlert(sos);
            return;
        }
        MainActivityHelper helper = activity.bannerController;
        // The dialog result is delivered through the scheduler from a_2.a() before the show action
        // runs.
        DeviceSosDialog.createForNotification(sos)
                .b(a_2.a())
                .a(new DeviceSosShowAction(helper));
    }
}
