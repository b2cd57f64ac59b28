/*
 * flatMap function for DeviceChatReadTracker that unpacks a (deviceId, lastReadId) pair and
 * returns the devices service's markChatRead call for them. The id is unboxed back to an int.
 */
package com.pelrora.mfamily;

import rx.functions.Func1;

final class DeviceChatReadMapper<T, R> implements Func1 {

    final DeviceChatReadTracker tracker;

    @Override
    public final Object call(Object value) {
        kotlin.Pair pair = (kotlin.Pair) value;
        return DeviceChatReadTracker.getDevicesService(this.tracker).markChatRead((String) pair.getFirst(), ((Number) pair.getSecond()).intValue());
    }

    DeviceChatReadMapper(DeviceChatReadTracker tracker) {
        this.tracker = tracker;
    }
}
