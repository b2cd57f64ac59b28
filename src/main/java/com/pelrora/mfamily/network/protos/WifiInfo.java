/*
 * Immutable message for one entry: a bssid string, a level and an optional frequency, plus any
 * retained unknown-field bytes. ADAPTER handles the binary form, and newBuilder copies all state
 * into a WifiInfo$Builder so modified copies can be made. equals, hashCode and toString cover the
 * unknown fields and each declared field, with null-aware checks.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class WifiInfo extends Message<WifiInfo, WifiInfo$Builder> {
    public static final ProtoAdapter<WifiInfo> ADAPTER = new WifiInfo$ProtoAdapter_WifiInfo();

    private static final long serialVersionUID = 0L;

    /**
     * Protobuf defaults for the three fields; the constructors leave absent fields null rather
     * than using these values.
     */
    public static final String DEFAULT_BSSID = "";

    public static final Integer DEFAULT_LEVEL = 0;

    public static final Integer DEFAULT_FREQUENCY = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String bssid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer level;

    /**
     * This field has no REQUIRED label, so frequency may be null, and it is then omitted when
     * encoding.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer frequency;

    public WifiInfo(String bssid, Integer level, Integer frequency) {
        // Messages created directly in code start with no unknown fields.
        this(bssid, level, frequency, ByteString.EMPTY);
    }

    public WifiInfo(String bssid, Integer level, Integer frequency, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.bssid = bssid;
        this.level = level;
        this.frequency = frequency;
    }

    @Override
    public WifiInfo$Builder newBuilder() {
        WifiInfo$Builder builder = new WifiInfo$Builder();
        builder.bssid = bssid;
        builder.level = level;
        builder.frequency = frequency;
        // Copying the unknown fields keeps them through a newBuilder-then-build round trip.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WifiInfo)) return false;
        WifiInfo o = (WifiInfo) other;
        // Unknown-field bytes are part of equality, so two messages with equal fields that were
        // decoded from inputs with different extra tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(bssid, o.bssid)
                && Internal.equals(level, o.level)
                && Internal.equals(frequency, o.frequency);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed;
        // null fields add 0 after each multiplication by 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (bssid != null ? bssid.hashCode() : 0);
            result = result * 37 + (level != null ? level.hashCode() : 0);
            result = result * 37 + (frequency != null ? frequency.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (bssid != null) builder.append(", bssid=").append(bssid);
        if (level != null) builder.append(", level=").append(level);
        if (frequency != null) builder.append(", frequency=").append(frequency);
        // Each part begins with ", ", which replace swaps for the class prefix; for example, a
        // message whose frequency is null prints as WifiInfo{bssid=x, level=-60}.
        return builder.replace(0, 2, "WifiInfo{").append('}').toString();
    }
}
