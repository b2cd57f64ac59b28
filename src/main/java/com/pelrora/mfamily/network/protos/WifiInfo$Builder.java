/*
 * Builder for WifiInfo. Its chained setters collect bssid, level and frequency before build()
 * creates the immutable message. bssid and level are required, and frequency may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class WifiInfo$Builder extends Message.Builder<WifiInfo, WifiInfo$Builder> {
    public String bssid;

    public Integer frequency;

    public Integer level;

    public final WifiInfo$Builder bssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public final WifiInfo$Builder level(Integer level) {
        this.level = level;
        return this;
    }

    public final WifiInfo$Builder frequency(Integer frequency) {
        this.frequency = frequency;
        return this;
    }

    @Override
    public final WifiInfo build() {
        boolean missingFields;
        // build throws the missing-required-fields exception when bssid or level is null; a null
        // frequency passes through and gives a message without that field.
        if (this.bssid == null || this.level == null) {
            missingFields = true;
        } else {
            missingFields = false;
        }
        if (!missingFields) {
            return new WifiInfo(this.bssid, this.level, this.frequency, buildUnknownFields());
        }
        throw Internal.missingRequiredFields(this.bssid, "bssid", this.level, "level");
    }
}
