/*
 * Collects a notification setting's type and status and builds the immutable
 * NotificationSettingProto; both the adapter's decode and the message's newBuilder go through it.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class NotificationSettingProto$Builder extends Message.Builder<NotificationSettingProto, NotificationSettingProto$Builder>
{
    public NotificationSettingProto$Type type;
    public NotificationSettingProto$Status status;

    public final NotificationSettingProto$Builder type(NotificationSettingProto$Type type)
    {
        this.type = type;
        return this;
    }

    public final NotificationSettingProto$Builder status(NotificationSettingProto$Status status)
    {
        this.status = status;
        return this;
    }

    public final NotificationSettingProto build()
    {
        // Both fields are required, so build throws when either is unset. This includes the case
        // where decode saw only an unrecognized enum number for that field and stored it as an
        // unknown field.
        if ((type == null) || (status == null))
        {
            throw Internal.missingRequiredFields(type, "type", status, "status");
        }
        return new NotificationSettingProto(type, status, buildUnknownFields());
    }
}
