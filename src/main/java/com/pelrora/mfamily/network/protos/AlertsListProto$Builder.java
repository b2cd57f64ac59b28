/*
 * Collects AlertProto entries in a list and turns them, along with any unknown fields gathered
 * while decoding, into an AlertsListProto.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class AlertsListProto$Builder extends Message.Builder<AlertsListProto, AlertsListProto$Builder> {
    public List<AlertProto> alert;

    public AlertsListProto$Builder() {
        // Starts with an empty mutable list so the decoder can append alerts one at a time.
        this.alert = Internal.newMutableList();
    }

    public final AlertsListProto$Builder alert(List<AlertProto> alert) {
        Internal.checkElementsNotNull(alert);
        this.alert = alert;
        return this;
    }

    @Override
    public final AlertsListProto build() {
        return new AlertsListProto(this.alert, this.buildUnknownFields());
    }
}
