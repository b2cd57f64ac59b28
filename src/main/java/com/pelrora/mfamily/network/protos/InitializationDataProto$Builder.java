/*
 * Collects the seven repeated message lists of an InitializationDataProto so that one message can
 * be built. The adapter's decode appends elements to these lists one at a time, while callers can
 * swap in a whole list through the chained setters. build then passes every list and the
 * accumulated unknown fields to the message constructor.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class InitializationDataProto$Builder extends Message.Builder<InitializationDataProto, InitializationDataProto$Builder> {
    /**
     * These fields are public and mutable, and decode calls add on them directly, so they must
     * hold lists that accept appends.
     */
    public List<UserProto> users;
    public List<BaseCircleProto> circles;
    public List<NewInviteProto> sent_invites;
    public List<BaseInviteProto> received_invites;
    public List<GeoInfoProto> geo_info;
    public List<NotificationsSettingListProto> userNotificationsSettings;
    public List<LinkInviteProto> link_invites;

    public InitializationDataProto$Builder() {
        // Each list starts as an empty mutable list so decode can append without null checks, and
        // a field that is never set builds as an empty list.
        this.users = Internal.newMutableList();
        circles = Internal.newMutableList();
        sent_invites = Internal.newMutableList();
        received_invites = Internal.newMutableList();
        geo_info = Internal.newMutableList();
        userNotificationsSettings = Internal.newMutableList();
        link_invites = Internal.newMutableList();
    }

    public InitializationDataProto$Builder users(List<UserProto> users) {
        // A list holding a null element is rejected here. The list itself is kept by reference, so
        // changes the caller makes to it before build still reach the message.
        Internal.checkElementsNotNull(users);
        this.users = users;
        return this;
    }

    public InitializationDataProto$Builder circles(List<BaseCircleProto> circles) {
        Internal.checkElementsNotNull(circles);
        this.circles = circles;
        return this;
    }

    public InitializationDataProto$Builder sent_invites(List<NewInviteProto> sent_invites) {
        Internal.checkElementsNotNull(sent_invites);
        this.sent_invites = sent_invites;
        return this;
    }

    public InitializationDataProto$Builder received_invites(List<BaseInviteProto> received_invites) {
        Internal.checkElementsNotNull(received_invites);
        this.received_invites = received_invites;
        return this;
    }

    public InitializationDataProto$Builder geo_info(List<GeoInfoProto> geo_info) {
        Internal.checkElementsNotNull(geo_info);
        this.geo_info = geo_info;
        return this;
    }

    public InitializationDataProto$Builder userNotificationsSettings(List<NotificationsSettingListProto> userNotificationsSettings) {
        Internal.checkElementsNotNull(userNotificationsSettings);
        this.userNotificationsSettings = userNotificationsSettings;
        return this;
    }

    public InitializationDataProto$Builder link_invites(List<LinkInviteProto> link_invites) {
        Internal.checkElementsNotNull(link_invites);
        this.link_invites = link_invites;
        return this;
    }

    @Override
    public InitializationDataProto build() {
        // Arguments follow the constructor's parameter order exactly. buildUnknownFields carries
        // along any fields that decode could not match to tags 1 to 7.
        return new InitializationDataProto(this.users, this.circles, this.sent_invites, this.received_invites, this.geo_info, this.userNotificationsSettings, this.link_invites, buildUnknownFields());
    }
}
