/*
 * Holds a list of WifiScanResult as a Wire protobuf message, and ADAPTER does its encoding and
 * decoding. The constructor stores an immutable copy of the given list. newBuilder copies that
 * list back into a mutable builder together with the unknown fields. equals, hashCode and toString
 * all work from the list and the unknown-field bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class WifiScanResultList extends Message<WifiScanResultList, WifiScanResultList$Builder> {
    public static final ProtoAdapter<WifiScanResultList> ADAPTER;
    private static final long serialVersionUID = 0;
    /**
     * Marks field 1 as repeated for Wire, and names the element adapter by its proto type.
     */
    @WireField(adapter = "GeoZilla.proto.v1.WifiScanResult#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<WifiScanResult> wifi_scan_result;

    static {
        ADAPTER = new WifiScanResultList$ProtoAdapter_WifiScanResultList();
    }

    public WifiScanResultList(List<WifiScanResult> list) {
        this(list, ByteString.EMPTY);
    }

    public WifiScanResultList(List<WifiScanResult> list, ByteString byteString) {
        super(ADAPTER, byteString);
        // Kept as an immutable copy, so later changes to the caller's or the builder's list do not
        // reach this message.
        this.wifi_scan_result = Internal.immutableCopyOf("wifi_scan_result", list);
    }

    @Override
    public final WifiScanResultList$Builder newBuilder() {
        WifiScanResultList$Builder builder = new WifiScanResultList$Builder();
        // A fresh mutable copy, so edits made through the builder leave this message unchanged.
        builder.wifi_scan_result = Internal.copyOf("wifi_scan_result", this.wifi_scan_result);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WifiScanResultList)) {
            return false;
        }
        WifiScanResultList wifiScanResultList = (WifiScanResultList) obj;
        // Equal only when both the unknown-field bytes and the lists match; the class is final, so
        // the instanceof check admits only this exact type.
        if (!Internal.equals(unknownFields(), wifiScanResultList.unknownFields()) || !Internal.equals(this.wifi_scan_result, wifiScanResultList.wifi_scan_result)) {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the message's hashCode field, and 0 means it has not been computed
        // yet, so a real hash of 0 is recomputed on every call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // The hash is the unknown-fields hash times 37 plus the list hash; an empty list and a
        // null list both contribute 1.
        i = unknownFields().hashCode() * 37;
        int hashCode = this.wifi_scan_result != null ? this.wifi_scan_result.hashCode() : 1;
        hashCode += i;
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.wifi_scan_result != null) {
            stringBuilder.append(", wifi_scan_result=").append(this.wifi_scan_result);
        }
        // replace(0, 2, ...) swaps the leading ", " for the class name, so a single element a
        // gives WifiScanResultList{wifi_scan_result=[a]}; with no field text the prefix is simply
        // inserted.
        return stringBuilder.replace(0, 2, "WifiScanResultList{").append('}').toString();
    }
}
