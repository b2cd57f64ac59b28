/*
 * Immutable message holding a required user id and a list of notification settings, with the
 * static ADAPTER doing all wire encoding and decoding. Instances come from the constructors, from
 * the builder's build, or from ADAPTER.decode; newBuilder goes the other way when a changed copy
 * is needed. equals, hashCode and toString all cover the same parts: the unknown fields (except in
 * toString), userId and the list.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class NotificationsSettingListProto extends Message<NotificationsSettingListProto, NotificationsSettingListProto$Builder> {
    public static final ProtoAdapter<NotificationsSettingListProto> ADAPTER = new NotificationsSettingListProto$ProtoAdapter_UserNotificationsSettings();

    public static final Long DEFAULT_USERID = 0L;
    private static final long serialVersionUID = 0L;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Long userId;

    @WireField(
            adapter = "GeoZilla.proto.v1.NotificationSettingProto#ADAPTER",
            tag = 2,
            label = WireField.Label.REPEATED
    )
    public final List<NotificationSettingProto> userNotificationSetting;

    /**
     * Convenience form that stores no unknown fields.
     */
    public NotificationsSettingListProto(Long userId, List<NotificationSettingProto> userNotificationSetting) {
        this(userId, userNotificationSetting, ByteString.EMPTY);
    }

    public NotificationsSettingListProto(Long userId, List<NotificationSettingProto> userNotificationSetting, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.userId = userId;
        // The stored list is an immutable copy, so later changes to the caller's or a builder's
        // list do not reach this message.
        this.userNotificationSetting = Internal.immutableCopyOf("userNotificationSetting", userNotificationSetting);
    }

    public final NotificationsSettingListProto$Builder newBuilder() {
        NotificationsSettingListProto$Builder builder = new NotificationsSettingListProto$Builder();
        builder.userId = this.userId;
        // The builder gets its own copy of the list, so additions or redaction through the builder
        // leave this message unchanged.
        builder.userNotificationSetting = Internal.copyOf("userNotificationSetting", this.userNotificationSetting);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof NotificationsSettingListProto)) {
            return false;
        }
        NotificationsSettingListProto o = (NotificationsSettingListProto) other;
        // Unknown fields count toward equality, so two messages with equal known fields but
        // different extra bytes are unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(this.userId, o.userId)
                && Internal.equals(this.userNotificationSetting, o.userNotificationSetting);
    }

    public final int hashCode() {
        int i = this.hashCode;
        // The result is cached in the inherited hashCode field; 0 means not yet computed, so a
        // true hash of 0 is recomputed on every call.
        if (i == 0) {
            int i2;
            // Combines parts as ((u * 37) + id) * 37 + list, with u the unknown-field hash; a null
            // userId adds 0 and a null list adds 1.
            i = ((unknownFields().hashCode() * 37) + (this.userId != null ? this.userId.hashCode() : 0)) * 37;
            if (this.userNotificationSetting != null) {
                i2 = this.userNotificationSetting.hashCode();
            } else {
                i2 = 1;
            }
            i += i2;
            this.hashCode = i;
        }
        return i;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.userId != null) {
            builder.append(", userId=").append(this.userId);
        }
        if (this.userNotificationSetting != null) {
            builder.append(", userNotificationSetting=").append(this.userNotificationSetting);
        }
        // Each part is appended with a leading ", " and the first two characters are then replaced
        // by the prefix; userId 5 with an empty list gives NotificationsSettingListProto{userId=5,
        // userNotificationSetting=[]}.
        return builder.replace(0, 2, "NotificationsSettingListProto{").append('}').toString();
    }
}
