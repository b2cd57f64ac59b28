/*
 * Immutable protobuf message made of seven repeated lists of other messages plus any unknown
 * fields read off the wire. ADAPTER turns it into bytes and back, and newBuilder gives an editable
 * copy that build turns into a new instance. equals, hashCode and toString all cover the same
 * seven lists, and equals and hashCode also cover the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.WireField.Label;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class InitializationDataProto extends Message<InitializationDataProto, InitializationDataProto$Builder> {
    /**
     * Assigned in the static block below. Because every constructor passes it to super, class
     * initialization must finish before any instance is made.
     */
    public static final ProtoAdapter<InitializationDataProto> ADAPTER;
    private static final long serialVersionUID = 0;
    /**
     * Each tag number in these annotations must match the number used for the same list in the
     * adapter's encode, encodedSize and decode.
     */
    @WireField(adapter = "GeoZilla.proto.v1.User#ADAPTER", label = Label.REPEATED, tag = 1)
    public final List<UserProto> users;
    @WireField(adapter = "GeoZilla.proto.v1.BaseCircle#ADAPTER", label = Label.REPEATED, tag = 2)
    public final List<BaseCircleProto> circles;
    @WireField(adapter = "GeoZilla.proto.v1.NewInvite#ADAPTER", label = Label.REPEATED, tag = 3)
    public final List<NewInviteProto> sent_invites;
    @WireField(adapter = "GeoZilla.proto.v1.BaseInvite#ADAPTER", label = Label.REPEATED, tag = 4)
    public final List<BaseInviteProto> received_invites;
    @WireField(adapter = "GeoZilla.proto.v1.GeoInfo#ADAPTER", label = Label.REPEATED, tag = 5)
    public final List<GeoInfoProto> geo_info;
    @WireField(adapter = "GeoZilla.proto.v1.UserNotificationsSettings#ADAPTER", label = Label.REPEATED, tag = 6)
    public final List<NotificationsSettingListProto> userNotificationsSettings;
    @WireField(adapter = "GeoZilla.proto.v1.LinkInvite#ADAPTER", label = Label.REPEATED, tag = 7)
    public final List<LinkInviteProto> link_invites;

    static {
        ADAPTER = new InitializationDataProto$ProtoAdapter_InitializationDataProto();
    }

    public InitializationDataProto(List<UserProto> users, List<BaseCircleProto> circles, List<NewInviteProto> sent_invites, List<BaseInviteProto> received_invites, List<GeoInfoProto> geo_info, List<NotificationsSettingListProto> userNotificationsSettings, List<LinkInviteProto> link_invites) {
        // Used when a message is built in code, where there are no unknown fields to carry.
        this(users, circles, sent_invites, received_invites, geo_info, userNotificationsSettings, link_invites, ByteString.EMPTY);
    }

    public InitializationDataProto(List<UserProto> users, List<BaseCircleProto> circles, List<NewInviteProto> sent_invites, List<BaseInviteProto> received_invites, List<GeoInfoProto> geo_info, List<NotificationsSettingListProto> userNotificationsSettings, List<LinkInviteProto> link_invites, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Each list is stored as an immutable copy, so later changes to the builder's or the
        // caller's list do not alter this message. The string names the field in any error raised
        // for a bad argument.
        this.users = Internal.immutableCopyOf("users", users);
        this.circles = Internal.immutableCopyOf("circles", circles);
        this.sent_invites = Internal.immutableCopyOf("sent_invites", sent_invites);
        this.received_invites = Internal.immutableCopyOf("received_invites", received_invites);
        this.geo_info = Internal.immutableCopyOf("geo_info", geo_info);
        this.userNotificationsSettings = Internal.immutableCopyOf("userNotificationsSettings", userNotificationsSettings);
        this.link_invites = Internal.immutableCopyOf("link_invites", link_invites);
    }

    @Override
    public InitializationDataProto$Builder newBuilder() {
        InitializationDataProto$Builder builder = new InitializationDataProto$Builder();
        // Mutable copies let the builder, including the one used by redact, change its lists
        // without affecting this message.
        builder.users = Internal.copyOf("users", this.users);
        builder.circles = Internal.copyOf("circles", this.circles);
        builder.sent_invites = Internal.copyOf("sent_invites", this.sent_invites);
        builder.received_invites = Internal.copyOf("received_invites", this.received_invites);
        builder.geo_info = Internal.copyOf("geo_info", this.geo_info);
        builder.userNotificationsSettings = Internal.copyOf("userNotificationsSettings", this.userNotificationsSettings);
        builder.link_invites = Internal.copyOf("link_invites", this.link_invites);
        // Carrying the unknown fields over means a message rebuilt without edits still encodes to
        // the same bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof InitializationDataProto)) {
            return false;
        }
        InitializationDataProto o = (InitializationDataProto) other;
        // Unknown fields take part in equality, so two messages with identical lists but different
        // unrecognized tag data compare unequal.
        if (Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.users, o.users) && Internal.equals(this.circles, o.circles) && Internal.equals(this.sent_invites, o.sent_invites) && Internal.equals(this.received_invites, o.received_invites) && Internal.equals(this.geo_info, o.geo_info) && Internal.equals(this.userNotificationsSettings, o.userNotificationsSettings) && Internal.equals(this.link_invites, o.link_invites)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed. A
        // message whose hash really is 0 recomputes it on every call.
        int result = this.hashCode;
        if (result == 0) {
            // Follows the usual 37-multiplier chain, so the final value is U·37^7 + L1·37^6 + … +
            // L6·37 + L7, where U is the unknown-fields hash and L1 to L7 are the list hashes in
            // tag order. A null list contributes 1.
            int hashCode = ((((((((((((unknownFields().hashCode() * 37) + (this.users != null ? this.users.hashCode() : 1)) * 37) + (this.circles != null ? this.circles.hashCode() : 1)) * 37) + (this.sent_invites != null ? this.sent_invites.hashCode() : 1)) * 37) + (this.received_invites != null ? this.received_invites.hashCode() : 1)) * 37) + (this.geo_info != null ? this.geo_info.hashCode() : 1)) * 37) + (this.userNotificationsSettings != null ? this.userNotificationsSettings.hashCode() : 1)) * 37;
            if (this.link_invites != null) {
                result = this.link_invites.hashCode();
            } else {
                result = 1;
            }
            // Adds the seventh list's hash, or 1 if it is null, to the chain left already
            // multiplied by 37 above.
            result = hashCode + result;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.users != null) {
            builder.append(", users=").append(this.users);
        }
        if (this.circles != null) {
            builder.append(", circles=").append(this.circles);
        }
        if (this.sent_invites != null) {
            builder.append(", sent_invites=").append(this.sent_invites);
        }
        if (this.received_invites != null) {
            builder.append(", received_invites=").append(this.received_invites);
        }
        if (this.geo_info != null) {
            builder.append(", geo_info=").append(this.geo_info);
        }
        if (this.userNotificationsSettings != null) {
            builder.append(", userNotificationsSettings=").append(this.userNotificationsSettings);
        }
        if (this.link_invites != null) {
            builder.append(", link_invites=").append(this.link_invites);
        }
        // Every entry starts with ", ", so replacing the first two characters trims the leading
        // separator. For example, ", users=[u]" becomes "InitializationData{users=[u]}". With no
        // entries at all, the result is "InitializationData{}".
        return builder.replace(0, 2, "InitializationData{").append('}').toString();
    }
}
