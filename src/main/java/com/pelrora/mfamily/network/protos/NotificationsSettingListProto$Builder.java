/*
 * Collects a user id and a list of notification settings, then build() turns them into an
 * immutable NotificationsSettingListProto; the adapter's decode fills one of these field by field.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class NotificationsSettingListProto$Builder extends Message.Builder<NotificationsSettingListProto, NotificationsSettingListProto$Builder> {
    public Long userId;
    /**
     * Starts as an empty mutable list so decode can append elements one at a time without calling
     * the setter.
     */
    public List<NotificationSettingProto> userNotificationSetting = Internal.newMutableList();

    public final NotificationsSettingListProto$Builder userId(Long userId) {
        this.userId = userId;
        return this;
    }

    public final NotificationsSettingListProto$Builder userNotificationSetting(List<NotificationSettingProto> userNotificationSetting) {
        Internal.checkElementsNotNull(userNotificationSetting);
        this.userNotificationSetting = userNotificationSetting;
        return this;
    }

    public final NotificationsSettingListProto build() {
        // userId is required: build throws when it was never set, even if settings were added.
        if (this.userId == null) {
            throw Internal.missingRequiredFields(this.userId, "userId");
        }
        return new NotificationsSettingListProto(this.userId, this.userNotificationSetting, buildUnknownFields());
    }
}
