/*
 * RxJava Action1 that forwards each emitted SOS notification to MainActivity.showSosNotification
 * for the held activity.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.SosNotification;

import rx.functions.Action1;

final class MainActivity$8 implements Action1 {
    final MainActivity activity;

    MainActivity$8(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void call(Object obj) {
        // The cast expects every emitted item to be a SosNotification; any other type throws
        // ClassCastException here.
        SosNotification notification = (SosNotification) obj;
        MainActivity.showSosNotification(this.activity, notification);
    }
}
