package com.pelrora.mfamily;

import b.e.b.k;

import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.services.DevicesService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.c.h;
import rx.schedulers.Schedulers;

/**
 * Sends chat-read marks to the server per device, with one subject kept for each device id.
 */
public final class DeviceChatReadTracker {

    private final DevicesService devicesService;
    private final Map<String, rx.h.b_2<b.g_2<String, Integer>>> subjectsByDeviceId;
    public final void submitChatRead(String deviceId, int lastReadId) {
        b.e.b.k.b(deviceId, "deviceId");
        rx.h.b_2 subject = (rx.h.b_2) this.subjectsByDeviceId.get(deviceId);
        // The first call for a device builds its pipeline; later calls reuse it, so each device
        // keeps a single subscription.
        if(subject == null) {
            subject = rx.h.b_2.g();
            k.a(subject, "PublishSubject.create()");
            // Reads are delayed on a seconds-based timing, sent on the io scheduler, and errors
            // are logged instead of ending the stream.
            subject.c(TimeUnit.SECONDS).c((h) (new DeviceChatReadMapper(this))).b(Schedulers.io()).f((h) ErrorLogger.instance).f();
            this.subjectsByDeviceId.put(deviceId, subject);
        }

        // Each call pushes the device id with the latest read id into that device's pipeline.
        subject.onNext(b.i_2.a(deviceId, Integer.valueOf(lastReadId)));
    }

    public DeviceChatReadTracker() {
        Object service = RestManager.getService(DevicesService.class);
        k.a(service, "RestManager.restService(…vicesService::class.java)");
        this.devicesService = (DevicesService) service;
        this.subjectsByDeviceId = (Map) (new HashMap());
    }

    /**
     * Static accessor so the mapper can reach the service.
     */
    public static final DevicesService getDevicesService(DeviceChatReadTracker tracker) {
        return tracker.devicesService;
    }

}
