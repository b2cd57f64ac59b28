/*
 * Holds one user record as an immutable protobuf message whose 26 public final fields mirror
 * UserProto$Builder, with ADAPTER handling the binary format. Messages come from the builder's
 * build(), which enforces the eight required fields, from ADAPTER's decode, or from the public
 * constructors, which check nothing. newBuilder() copies a message back into a builder for
 * changes. equals and hashCode cover every field plus the unknown-field bytes kept by the Message
 * base class, and toString prints the non-null fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class UserProto extends Message<UserProto, UserProto$Builder> {
    /**
     * One shared adapter serves every encode and decode of this type; the constructor also hands
     * it to the Message base class.
     */
    public static final ProtoAdapter<UserProto> ADAPTER = new UserProto$ProtoAdapter_UserProto();
    /**
     * Each DEFAULT_ constant holds the zero-like value of one field: 0, false, the empty string or
     * ByteString.EMPTY. For the enums it is the constant with wire value 0, NOT_SPECIFIED and
     * ANDROID. The constructor stores nulls as given rather than these values, so readers of an
     * optional field must handle null.
     */
    public static final Integer DEFAULT_BATTERY_LEVEL = 0;
    public static final Boolean DEFAULT_BACKGROUND_REFRESH_DISABLED = false;
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_FACEBOOK_EMAIL = "";
    public static final String DEFAULT_FACEBOOK_ID = "";
    public static final String DEFAULT_FOURSQUARE_EMAIL = "";
    public static final String DEFAULT_FOURSQUARE_ID = "";
    public static final Boolean DEFAULT_IS_CONFIRMED = false;
    public static final Integer DEFAULT_LAST_ACTION_TIME = 0;
    public static final String DEFAULT_NAME = "";
    public static final Boolean DEFAULT_GEO_SERVICES_DISABLED = false;
    public static final Long DEFAULT_ID = 0L;
    public static final String DEFAULT_PHONE_NUMBER = "";
    public static final ByteString DEFAULT_PHOTO = ByteString.EMPTY;
    public static final String DEFAULT_PHOTO_URL = "";
    public static final Boolean DEFAULT_PUSH_SERVICE_DISABLED = false;
    public static final Integer DEFAULT_REGISTRATION_TIME = 0;
    public static final Integer DEFAULT_TIMEZONE_OFFSET = 0;
    public static final Boolean DEFAULT_UNINSTALLED = false;
    public static final String DEFAULT_PUSH_ID = "";
    public static final String DEFAULT_PUSH_ID_VOIP = "";
    public static final UserProto$Gender DEFAULT_GENDER = UserProto$Gender.NOT_SPECIFIED;
    public static final UserProto$Platform DEFAULT_PLATFORM = UserProto$Platform.ANDROID;
    public static final Boolean DEFAULT_SIGN_OUT = false;
    /**
     * Message instances are serializable, and this fixed value keeps the serialized form's version
     * identifier stable.
     */
    private static final long serialVersionUID = 0;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 26
    )
    public final Integer battery_level;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 25
    )
    public final Boolean background_refresh_disabled;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 28
    )
    public final Integer carrier;

    /**
     * A REPEATED field: the constructor stores an immutable copy, so the list cannot be changed
     * after construction and is not shared with the builder that supplied it.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED,
            tag = 9
    )
    public final List<Long> circle_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String email;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 19
    )
    public final String facebook_email;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 13
    )
    public final String facebook_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 15
    )
    public final String foursquare_email;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 14
    )
    public final String foursquare_id;

    /**
     * REQUIRED here matches the check in UserProto$Builder.build(). The constructor itself accepts
     * null, so only messages created through build() are sure to carry a value.
     */
    @WireField(
            adapter = "GeoZilla.proto.v1.UserProto$Gender#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 6
    )
    public final UserProto$Gender gender;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED,
            tag = 4
    )
    public final Boolean is_confirmed;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 10
    )
    public final Integer last_action_time;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final String name;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 24
    )
    public final Boolean geo_services_disabled;

    /**
     * id is the only INT64 scalar; it is required and is encoded first, under tag 1.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Long id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 7
    )
    public final String phone_number;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BYTES",
            tag = 11
    )
    public final ByteString photo;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 12
    )
    public final String photo_url;

    /**
     * Required. An unmatched wire value is kept as an unknown field during decode and leaves this
     * null, so such input fails in build().
     */
    @WireField(
            adapter = "GeoZilla.proto.v1.UserProto$Platform#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 5
    )
    public final UserProto$Platform platform;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 23
    )
    public final Boolean push_service_disabled;

    /**
     * registration_time, last_action_time and timezone_offset are required 32-bit INT32 values;
     * all three, plus id, must be set for build() to succeed.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 20
    )
    public final Integer registration_time;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 21
    )
    public final Boolean sign_out;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 17
    )
    public final Integer timezone_offset;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 22
    )
    public final Boolean uninstalled;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 8
    )
    public final String push_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 27
    )
    public final String push_id_voip;

    /**
     * Convenience form for a message with no unknown fields; it passes ByteString.EMPTY as the
     * final argument.
     */
    public UserProto(Long id, String name, String email, Boolean is_confirmed, UserProto$Platform platform, UserProto$Gender gender, String phone_number, String push_id, List<Long> circle_id, Integer last_action_time, ByteString photo, String photo_url, String facebook_id, String foursquare_id, String foursquare_email, Integer timezone_offset, String facebook_email, Integer registration_time, Boolean sign_out, Boolean uninstalled, Boolean push_service_disabled, Boolean geo_services_disabled, Boolean background_refresh_disabled, Integer battery_level, String push_id_voip, Integer carrier) {
        this(id, name, email, is_confirmed, platform, gender, phone_number, push_id, circle_id, last_action_time, photo, photo_url, facebook_id, foursquare_id, foursquare_email, timezone_offset, facebook_email, registration_time, sign_out, uninstalled, push_service_disabled, geo_services_disabled, background_refresh_disabled, battery_level, push_id_voip, carrier, ByteString.EMPTY);
    }

    /**
     * Stores each argument as given, with no null or required-field checks, since those live in
     * UserProto$Builder.build(). Parameters follow ascending tag order, not the field declaration
     * order.
     */
    public UserProto(Long id, String name, String email, Boolean is_confirmed, UserProto$Platform platform, UserProto$Gender gender, String phone_number, String push_id, List<Long> circle_id, Integer last_action_time, ByteString photo, String photo_url, String facebook_id, String foursquare_id, String foursquare_email, Integer timezone_offset, String facebook_email, Integer registration_time, Boolean sign_out, Boolean uninstalled, Boolean push_service_disabled, Boolean geo_services_disabled, Boolean background_refresh_disabled, Integer battery_level, String push_id_voip, Integer carrier, ByteString unknownFields) {
        // The base class keeps the adapter and the unknown-field bytes, which unknownFields()
        // later returns to equals, hashCode, newBuilder and the encoder.
        super(ADAPTER, unknownFields);
        this.id = id;
        this.name = name;
        this.email = email;
        this.is_confirmed = is_confirmed;
        this.platform = platform;
        this.gender = gender;
        this.phone_number = phone_number;
        this.push_id = push_id;
        // A null list throws here rather than being stored. The stored copy is immutable, so later
        // edits to the builder's list leave this message unchanged.
        this.circle_id = Internal.immutableCopyOf("circle_id", circle_id);
        this.last_action_time = last_action_time;
        this.photo = photo;
        this.photo_url = photo_url;
        this.facebook_id = facebook_id;
        this.foursquare_id = foursquare_id;
        this.foursquare_email = foursquare_email;
        this.timezone_offset = timezone_offset;
        this.facebook_email = facebook_email;
        this.registration_time = registration_time;
        this.sign_out = sign_out;
        this.uninstalled = uninstalled;
        this.push_service_disabled = push_service_disabled;
        this.geo_services_disabled = geo_services_disabled;
        this.background_refresh_disabled = background_refresh_disabled;
        this.battery_level = battery_level;
        this.push_id_voip = push_id_voip;
        this.carrier = carrier;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity short-circuits, and anything that is not a UserProto, including null, is
        // unequal.
        if (other == this) {
            return true;
        }
        if (!(other instanceof UserProto)) {
            return false;
        }
        UserProto o = (UserProto) other;
        boolean z = false;
        // Unknown fields are compared first, so two messages with identical known fields but
        // different unrecognised data are unequal. Internal.equals treats two nulls as equal, and
        // the chain stops at the first mismatch, leaving z false; carrier, checked last, decides z
        // when everything else matches.
        if (Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.name, o.name) && Internal.equals(this.email, o.email) && Internal.equals(this.is_confirmed, o.is_confirmed) && Internal.equals(this.platform, o.platform) && Internal.equals(this.gender, o.gender) && Internal.equals(this.phone_number, o.phone_number) && Internal.equals(this.push_id, o.push_id) && Internal.equals(this.circle_id, o.circle_id) && Internal.equals(this.last_action_time, o.last_action_time) && Internal.equals(this.photo, o.photo) && Internal.equals(this.photo_url, o.photo_url) && Internal.equals(this.facebook_id, o.facebook_id) && Internal.equals(this.foursquare_id, o.foursquare_id) && Internal.equals(this.foursquare_email, o.foursquare_email) && Internal.equals(this.timezone_offset, o.timezone_offset) && Internal.equals(this.facebook_email, o.facebook_email) && Internal.equals(this.registration_time, o.registration_time) && Internal.equals(this.sign_out, o.sign_out) && Internal.equals(this.uninstalled, o.uninstalled) && Internal.equals(this.push_service_disabled, o.push_service_disabled) && Internal.equals(this.geo_services_disabled, o.geo_services_disabled) && Internal.equals(this.background_refresh_disabled, o.background_refresh_disabled) && Internal.equals(this.battery_level, o.battery_level) && Internal.equals(this.push_id_voip, o.push_id_voip)) {
            z = Internal.equals(this.carrier, o.carrier);
        }
        if (z) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is cached in the base class's hashCode field, where 0 means not yet computed. A
        // record whose hash really is 0 is recomputed on each call, giving the same value each
        // time since every field is final.
        int result = this.hashCode;
        if (result == 0) {
            // Starts from the unknown-field hash and folds in each field in tag order as result *
            // 37 + fieldHash, with null counting as 0. For example, a start of h followed by id 5
            // gives h * 37 + 5.
            result = unknownFields().hashCode();
            result = result * 37 + (this.id != null ? this.id.hashCode() : 0);
            result = result * 37 + (this.name != null ? this.name.hashCode() : 0);
            result = result * 37 + (this.email != null ? this.email.hashCode() : 0);
            result = result * 37 + (this.is_confirmed != null ? this.is_confirmed.hashCode() : 0);
            result = result * 37 + (this.platform != null ? this.platform.hashCode() : 0);
            result = result * 37 + (this.gender != null ? this.gender.hashCode() : 0);
            result = result * 37 + (this.phone_number != null ? this.phone_number.hashCode() : 0);
            result = result * 37 + (this.push_id != null ? this.push_id.hashCode() : 0);
            // A null circle_id contributes 1 rather than 0.
            result = result * 37 + (this.circle_id != null ? this.circle_id.hashCode() : 1);
            result = result * 37 + (this.last_action_time != null ? this.last_action_time.hashCode() : 0);
            result = result * 37 + (this.photo != null ? this.photo.hashCode() : 0);
            result = result * 37 + (this.photo_url != null ? this.photo_url.hashCode() : 0);
            result = result * 37 + (this.facebook_id != null ? this.facebook_id.hashCode() : 0);
            result = result * 37 + (this.foursquare_id != null ? this.foursquare_id.hashCode() : 0);
            result = result * 37 + (this.foursquare_email != null ? this.foursquare_email.hashCode() : 0);
            result = result * 37 + (this.timezone_offset != null ? this.timezone_offset.hashCode() : 0);
            result = result * 37 + (this.facebook_email != null ? this.facebook_email.hashCode() : 0);
            result = result * 37 + (this.registration_time != null ? this.registration_time.hashCode() : 0);
            result = result * 37 + (this.sign_out != null ? this.sign_out.hashCode() : 0);
            result = result * 37 + (this.uninstalled != null ? this.uninstalled.hashCode() : 0);
            result = result * 37 + (this.push_service_disabled != null ? this.push_service_disabled.hashCode() : 0);
            result = result * 37 + (this.geo_services_disabled != null ? this.geo_services_disabled.hashCode() : 0);
            result = result * 37 + (this.background_refresh_disabled != null ? this.background_refresh_disabled.hashCode() : 0);
            result = result * 37 + (this.battery_level != null ? this.battery_level.hashCode() : 0);
            result = result * 37 + (this.push_id_voip != null ? this.push_id_voip.hashCode() : 0);
            result = result * 37 + (this.carrier != null ? this.carrier.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final UserProto$Builder newBuilder() {
        // Copies every field into a fresh builder, so edits to the builder never reach this
        // immutable message.
        UserProto$Builder builder = new UserProto$Builder();
        builder.id = this.id;
        builder.name = this.name;
        builder.email = this.email;
        builder.is_confirmed = this.is_confirmed;
        builder.platform = this.platform;
        builder.gender = this.gender;
        builder.phone_number = this.phone_number;
        builder.push_id = this.push_id;
        // circle_id gets a mutable copy, because this message's list is immutable and the
        // builder's list must accept appends during decode or edits.
        builder.circle_id = Internal.copyOf("circle_id", this.circle_id);
        builder.last_action_time = this.last_action_time;
        builder.photo = this.photo;
        builder.photo_url = this.photo_url;
        builder.facebook_id = this.facebook_id;
        builder.foursquare_id = this.foursquare_id;
        builder.foursquare_email = this.foursquare_email;
        builder.timezone_offset = this.timezone_offset;
        builder.facebook_email = this.facebook_email;
        builder.registration_time = this.registration_time;
        builder.sign_out = this.sign_out;
        builder.uninstalled = this.uninstalled;
        builder.push_service_disabled = this.push_service_disabled;
        builder.geo_services_disabled = this.geo_services_disabled;
        builder.background_refresh_disabled = this.background_refresh_disabled;
        builder.battery_level = this.battery_level;
        builder.push_id_voip = this.push_id_voip;
        builder.carrier = this.carrier;
        // Unknown fields are carried over so that rebuilding and re-encoding keeps data this code
        // does not recognise; redact clears them right after this call.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Each non-null field is appended as ", name=value", so every entry has a leading
        // separator that the last line strips. Unknown fields are not printed.
        if (this.id != null) {
            builder.append(", id=").append(this.id);
        }
        if (this.name != null) {
            builder.append(", name=").append(this.name);
        }
        if (this.email != null) {
            builder.append(", email=").append(this.email);
        }
        if (this.is_confirmed != null) {
            builder.append(", is_confirmed=").append(this.is_confirmed);
        }
        if (this.platform != null) {
            builder.append(", platform=").append(this.platform);
        }
        if (this.gender != null) {
            builder.append(", gender=").append(this.gender);
        }
        if (this.phone_number != null) {
            builder.append(", phone_number=").append(this.phone_number);
        }
        if (this.push_id != null) {
            builder.append(", push_id=").append(this.push_id);
        }
        if (this.circle_id != null) {
            builder.append(", circle_id=").append(this.circle_id);
        }
        if (this.last_action_time != null) {
            builder.append(", last_action_time=").append(this.last_action_time);
        }
        if (this.photo != null) {
            // photo is appended through ByteString's own toString rather than as raw characters.
            builder.append(", photo=").append(this.photo);
        }
        if (this.photo_url != null) {
            builder.append(", photo_url=").append(this.photo_url);
        }
        if (this.facebook_id != null) {
            builder.append(", facebook_id=").append(this.facebook_id);
        }
        if (this.foursquare_id != null) {
            builder.append(", foursquare_id=").append(this.foursquare_id);
        }
        if (this.foursquare_email != null) {
            builder.append(", foursquare_email=").append(this.foursquare_email);
        }
        if (this.timezone_offset != null) {
            builder.append(", timezone_offset=").append(this.timezone_offset);
        }
        if (this.facebook_email != null) {
            builder.append(", facebook_email=").append(this.facebook_email);
        }
        if (this.registration_time != null) {
            builder.append(", registration_time=").append(this.registration_time);
        }
        if (this.sign_out != null) {
            builder.append(", sign_out=").append(this.sign_out);
        }
        if (this.uninstalled != null) {
            builder.append(", uninstalled=").append(this.uninstalled);
        }
        if (this.push_service_disabled != null) {
            builder.append(", push_service_disabled=").append(this.push_service_disabled);
        }
        if (this.geo_services_disabled != null) {
            builder.append(", geo_services_disabled=").append(this.geo_services_disabled);
        }
        if (this.background_refresh_disabled != null) {
            builder.append(", background_refresh_disabled=").append(this.background_refresh_disabled);
        }
        if (this.battery_level != null) {
            builder.append(", battery_level=").append(this.battery_level);
        }
        if (this.push_id_voip != null) {
            builder.append(", push_id_voip=").append(this.push_id_voip);
        }
        if (this.carrier != null) {
            builder.append(", carrier=").append(this.carrier);
        }
        // Replaces the leading ", " with "User{" and closes the brace. With only id 5 and name A
        // set, ", id=5, name=A" becomes "User{id=5, name=A}"; with nothing appended the result is
        // "User{}".
        return builder.replace(0, 2, "User{").append('}').toString();
    }
}
