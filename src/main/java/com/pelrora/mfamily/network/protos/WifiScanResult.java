/*
 * Immutable record of one scan: an integer time and a list of WifiInfo entries, plus any
 * unknown-field bytes. The constructor stores an immutable copy of the list, and newBuilder hands
 * out a mutable copy, so later changes to one list do not reach the other. ADAPTER handles
 * encoding, and equals, hashCode and toString cover the time, the list and the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class WifiScanResult extends Message<WifiScanResult, WifiScanResult$Builder> {
    public static final ProtoAdapter<WifiScanResult> ADAPTER = new WifiScanResult$ProtoAdapter_WifiScanResult();

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_TIME = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer time;

    /**
     * Repeated field, which is empty when no entries were given.
     */
    @WireField(
            tag = 2,
            adapter = "GeoZilla.proto.v1.WifiInfo#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<WifiInfo> wifi;

    public WifiScanResult(Integer time, List<WifiInfo> wifi) {
        this(time, wifi, ByteString.EMPTY);
    }

    public WifiScanResult(Integer time, List<WifiInfo> wifi, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.time = time;
        // Because the copy is unmodifiable, callers cannot change the message's list after
        // construction, and later changes to the list passed in do not reach the message.
        this.wifi = Internal.immutableCopyOf("wifi", wifi);
    }

    @Override
    public WifiScanResult$Builder newBuilder() {
        WifiScanResult$Builder builder = new WifiScanResult$Builder();
        builder.time = time;
        // A mutable copy, so edits made through the builder leave this message untouched.
        builder.wifi = Internal.copyOf("wifi", wifi);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WifiScanResult)) return false;
        WifiScanResult o = (WifiScanResult) other;
        // Lists are compared element by element in order, so the same entries in a different order
        // are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(time, o.time)
                && Internal.equals(wifi, o.wifi);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, and 0 means it has not been
        // computed.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (wifi != null ? wifi.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (time != null) builder.append(", time=").append(time);
        if (wifi != null) builder.append(", wifi=").append(wifi);
        // The leading ", " is replaced with the prefix; for example, a scan with time 1200 and no
        // entries prints as WifiScanResult{time=1200, wifi=[]}.
        return builder.replace(0, 2, "WifiScanResult{").append('}').toString();
    }
}
