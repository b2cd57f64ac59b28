/*
 * Debounces chat read marks per device id, so a burst of updates sends only the newest lastReadId.
 * The first submit for a device creates a PublishSubject. Its pipeline waits for one second of
 * quiet, calls markChatRead through DeviceChatReadMapper on the io scheduler, logs errors through
 * ErrorLogger and repeats. Later submits for that device only push a new pair into the stored
 * subject.
 */
package com.pelrora.mfamily;

import rx.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.services.DevicesService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class DeviceChatReadTracker {

    private final DevicesService devicesService;
    private final Map<String, PublishSubject<kotlin.Pair<String, Integer>>> subjectsByDeviceId;
    public final void submitChatRead(String deviceId, int lastReadId) {
        // A null deviceId throws here, before it can reach the map or the service.
        Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");
        PublishSubject subject = (PublishSubject) this.subjectsByDeviceId.get(deviceId);
        if(subject == null) {
            subject = PublishSubject.create();
            Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
            subject.debounce(1, TimeUnit.SECONDS).flatMap((Func1) (new DeviceChatReadMapper(this))).subscribeOn(Schedulers.io()).onErrorReturn((Func1) ErrorLogger.instance).repeat().subscribe();
            this.subjectsByDeviceId.put(deviceId, subject);
        }

        // Example: lastReadId 10, 11 and 12 sent 200 ms apart for device "a" end in one
        // markChatRead("a", 12), a second after the 12.
        subject.onNext(kotlin.TuplesKt.to(deviceId, Integer.valueOf(lastReadId)));
    }

    public DeviceChatReadTracker() {
        Object service = RestManager.getService(DevicesService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "RestManager.restService(…vicesService::class.java)");
        this.devicesService = (DevicesService) service;
        this.subjectsByDeviceId = (Map) (new HashMap());
    }

    /**
     * Static accessor that lets DeviceChatReadMapper reach the private service.
     */
    public static final DevicesService getDevicesService(DeviceChatReadTracker tracker) {
        return tracker.devicesService;
    }

}
