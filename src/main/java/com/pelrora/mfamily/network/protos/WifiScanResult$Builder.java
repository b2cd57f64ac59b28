/*
 * Builder for WifiScanResult. It holds a required time and a list of WifiInfo entries that starts
 * empty and mutable, so the decoder can append to the list directly. build() passes both values,
 * plus the unknown fields, to the message constructor.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class WifiScanResult$Builder extends Message.Builder<WifiScanResult, WifiScanResult$Builder> {
    public Integer time;

    public List<WifiInfo> wifi = Internal.newMutableList();

    public final WifiScanResult$Builder time(Integer time) {
        this.time = time;
        return this;
    }

    public final WifiScanResult$Builder wifi(List<WifiInfo> wifi) {
        // Rejects a list that contains null elements before storing it; the list object itself is
        // kept, not copied.
        Internal.checkElementsNotNull(wifi);
        this.wifi = wifi;
        return this;
    }

    @Override
    public final WifiScanResult build() {
        // Only time is checked, so an empty wifi list is valid and gives a scan with no entries.
        if (this.time != null) {
            return new WifiScanResult(this.time, this.wifi, buildUnknownFields());
        }
        throw Internal.missingRequiredFields(this.time, "time");
    }
}
