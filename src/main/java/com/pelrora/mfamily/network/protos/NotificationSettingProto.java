/*
 * Holds one notification setting as an immutable message with a required type and status, plus
 * preserved unknown wire bytes. Serialization goes through the static ADAPTER and building goes
 * through NotificationSettingProto$Builder. equals and hashCode cover both fields and the unknown
 * bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class NotificationSettingProto extends Message<NotificationSettingProto, NotificationSettingProto$Builder>
{
    public static final ProtoAdapter<NotificationSettingProto> ADAPTER = new NotificationSettingProto$ProtoAdapter_UserNotificationSetting();

    /**
     * Nothing shown fills in these defaults. A missing field makes build throw rather than fall
     * back to them.
     */
    public static final NotificationSettingProto$Type DEFAULT_TYPE = NotificationSettingProto$Type.LOW_BATTERY_LEVEL;
    public static final NotificationSettingProto$Status DEFAULT_STATUS = NotificationSettingProto$Status.OFF;

    @WireField(adapter = "GeoZilla.proto.v1.NotificationSettingProto$Type#ADAPTER", label = WireField.Label.REQUIRED, tag = 1)
    public final NotificationSettingProto$Type type;

    @WireField(adapter = "GeoZilla.proto.v1.NotificationSettingProto$Status#ADAPTER", label = WireField.Label.REQUIRED, tag = 2)
    public final NotificationSettingProto$Status status;

    /**
     * Neither constructor checks for null, so only the builder enforces the required fields.
     */
    public NotificationSettingProto(NotificationSettingProto$Type type, NotificationSettingProto$Status status)
    {
        this(type, status, ByteString.EMPTY);
    }

    @SuppressWarnings("ConstantConditions")
    public NotificationSettingProto(NotificationSettingProto$Type type, NotificationSettingProto$Status status, ByteString unknownFields)
    {
        // ADAPTER must already exist when this runs. It is the first static field, so it is
        // initialized before any instance can be built.
        super(ADAPTER, unknownFields);
        this.type = type;
        this.status = status;
    }

    public final NotificationSettingProto$Builder newBuilder()
    {
        NotificationSettingProto$Builder builder = new NotificationSettingProto$Builder();
        builder.type = type;
        builder.status = status;
        // Unknown bytes, such as an unrecognized enum number, go into the builder so that a
        // rebuilt message still writes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (!(other instanceof NotificationSettingProto))
        {
            return false;
        }
        NotificationSettingProto o = (NotificationSettingProto) other;
        // Enum constants compare by identity, so equality here means the same two constants and
        // the same unknown bytes.
        return (Internal.equals(unknownFields(), o.unknownFields()))
                && (Internal.equals(type, o.type))
                && (Internal.equals(status, o.status));
    }

    public final int hashCode()
    {
        // The inherited hashCode field caches the value after the first computation, and 0 means
        // it has not been computed yet.
        int result = hashCode;
        if (result == 0)
        {
            result = unknownFields().hashCode();
            // An enum's hashCode is identity-based, so this value can differ between runs of the
            // program, though it stays stable within one run.
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (status != null) builder.append(", status=").append(status);
        // Dropping the first ", " yields output such as
        // NotificationSettingProto{type=LOW_BATTERY_LEVEL, status=ON}.
        return builder.replace(0, 2, "NotificationSettingProto{").append('}').toString();
    }

    private static final long serialVersionUID = 0L;
}
