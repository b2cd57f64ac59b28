/*
 * Immutable message holding a repeated list of AlertProto under tag 1, plus any unrecognised bytes
 * read with it. Instances come from the constructors or from AlertsListProto$Builder, and ADAPTER
 * serializes them. newBuilder() turns one back into a builder for editing. equals and hashCode
 * cover both the list and the unknown fields, while toString shows only the list.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class AlertsListProto extends Message<com.pelrora.mfamily.network.protos.AlertsListProto, com.pelrora.mfamily.network.protos.AlertsListProto$Builder> {
    private static final long serialVersionUID = 0L;
    /**
     * One shared adapter does encoding, decoding and redaction, and the constructor hands it to
     * the Message superclass.
     */
    public static final ProtoAdapter<com.pelrora.mfamily.network.protos.AlertsListProto> ADAPTER = new com.pelrora.mfamily.network.protos.AlertsListProto$ProtoAdapter_AlertsList();
    @WireField(
            adapter = "GeoZilla.proto.v1.Alert#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 1
    )
    public final List<com.pelrora.mfamily.network.protos.AlertProto> alert;

    public AlertsListProto(List<AlertProto> alert) {
        // Convenience form for a list with no unknown fields.
        this(alert, ByteString.EMPTY);
    }

    public AlertsListProto(List<AlertProto> alert, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.alert = Internal.immutableCopyOf("alert", alert);
    }

    @Override
    public final com.pelrora.mfamily.network.protos.AlertsListProto$Builder newBuilder() {
        com.pelrora.mfamily.network.protos.AlertsListProto$Builder builder = new com.pelrora.mfamily.network.protos.AlertsListProto$Builder();
        // The builder gets a list from Internal.copyOf rather than this message's own field, since
        // builder users such as redact change builder.alert in place.
        builder.alert = Internal.copyOf("alert", this.alert);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof com.pelrora.mfamily.network.protos.AlertsListProto)) {
            return false;
        } else {
            com.pelrora.mfamily.network.protos.AlertsListProto o = (com.pelrora.mfamily.network.protos.AlertsListProto)other;
            // Unknown fields count too, so two messages with equal alerts but different extra
            // bytes are not equal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.alert, o.alert);
        }
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // result that really is 0 is simply recomputed on each call.
        int result = this.hashCode;
        if(result == 0) {
            result = this.unknownFields().hashCode() * 37 + (this.alert != null?this.alert.hashCode():1);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if(this.alert != null) {
            builder.append(", alert=").append(this.alert);
        }

        // The leading ", " is swapped for the type name, so the buffer ", alert=[a]" becomes
        // "AlertsList{alert=[a]}"; with a null list the buffer is empty and the result is
        // "AlertsList{}".
        return builder.replace(0, 2, "AlertsList{").append('}').toString();
    }
}
