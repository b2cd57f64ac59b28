package com.pelrora.mfamily;

import rx.functions.Func1;

/**
 * Turns a device id and read id pair into the server call that marks the chat read.
 */
final class DeviceChatReadMapper<T, R> implements Func1 {

    final DeviceChatReadTracker tracker;

    @Override
    public final Object call(Object value) {
        b.g_2 pair = (b.g_2) value;
        return DeviceChatReadTracker.getDevicesService(this.tracker).markChatRead((String) pair.a(), ((Number) pair.b()).intValue());
    }

    DeviceChatReadMapper(DeviceChatReadTracker tracker) {
        this.tracker = tracker;
    }
}
