/*
 * Collects the values of one user record and turns them into an immutable UserProto. Values can be
 * set through the public fields or through chained setters, each of which returns this. The
 * protocol adapter's decode fills one builder per message as tags arrive and calls build() at the
 * end, while UserProto.newBuilder() copies a message's values back into a fresh builder. Nothing
 * is checked until build(), which rejects the builder if any of the eight required fields is null,
 * so setters may be called in any order and repeated, with the last call winning.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class UserProto$Builder extends Message.Builder<UserProto, UserProto$Builder> {
    /**
     * Every field starts as null, and null means unset. build() passes optional nulls straight
     * into the message, and the adapter then leaves those fields off the wire.
     */
    public Boolean background_refresh_disabled;
    public Integer battery_level;
    public Integer carrier;
    /**
     * Unlike the others, this field starts as an empty mutable list rather than null, because the
     * decoder appends each repeated tag 9 value to it directly instead of going through the
     * setter.
     */
    public List<Long> circle_id = Internal.newMutableList();
    public String email;
    public String facebook_email;
    public String facebook_id;
    public String foursquare_email;
    public String foursquare_id;
    public UserProto$Gender gender;
    public Boolean geo_services_disabled;
    public Long id;
    public Boolean is_confirmed;
    public Integer last_action_time;
    public String name;
    public String phone_number;
    public ByteString photo;
    public String photo_url;
    public UserProto$Platform platform;
    public String push_id;
    public String push_id_voip;
    public Boolean push_service_disabled;
    public Integer registration_time;
    public Boolean sign_out;
    public Integer timezone_offset;
    public Boolean uninstalled;

    /**
     * Each setter below overwrites its field and returns this so calls can be chained, for example
     * new UserProto$Builder().id(5L).name("A"). Passing null clears the field again.
     */
    public final UserProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final UserProto$Builder name(String name) {
        this.name = name;
        return this;
    }

    public final UserProto$Builder email(String email) {
        this.email = email;
        return this;
    }

    public final UserProto$Builder is_confirmed(Boolean is_confirmed) {
        this.is_confirmed = is_confirmed;
        return this;
    }

    public final UserProto$Builder platform(UserProto$Platform platform) {
        this.platform = platform;
        return this;
    }

    public final UserProto$Builder gender(UserProto$Gender gender) {
        this.gender = gender;
        return this;
    }

    public final UserProto$Builder phone_number(String phone_number) {
        this.phone_number = phone_number;
        return this;
    }

    public final UserProto$Builder push_id(String push_id) {
        this.push_id = push_id;
        return this;
    }

    /**
     * Throws if any element is null, and replaces the whole list reference instead of appending,
     * so ids added earlier are discarded.
     */
    public final UserProto$Builder circle_id(List<Long> circle_id) {
        Internal.checkElementsNotNull(circle_id);
        this.circle_id = circle_id;
        return this;
    }

    public final UserProto$Builder last_action_time(Integer last_action_time) {
        this.last_action_time = last_action_time;
        return this;
    }

    public final UserProto$Builder photo(ByteString photo) {
        this.photo = photo;
        return this;
    }

    public final UserProto$Builder photo_url(String photo_url) {
        this.photo_url = photo_url;
        return this;
    }

    public final UserProto$Builder facebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
        return this;
    }

    public final UserProto$Builder foursquare_id(String foursquare_id) {
        this.foursquare_id = foursquare_id;
        return this;
    }

    public final UserProto$Builder foursquare_email(String foursquare_email) {
        this.foursquare_email = foursquare_email;
        return this;
    }

    public final UserProto$Builder timezone_offset(Integer timezone_offset) {
        this.timezone_offset = timezone_offset;
        return this;
    }

    public final UserProto$Builder facebook_email(String facebook_email) {
        this.facebook_email = facebook_email;
        return this;
    }

    public final UserProto$Builder registration_time(Integer registration_time) {
        this.registration_time = registration_time;
        return this;
    }

    public final UserProto$Builder sign_out(Boolean sign_out) {
        this.sign_out = sign_out;
        return this;
    }

    public final UserProto$Builder uninstalled(Boolean uninstalled) {
        this.uninstalled = uninstalled;
        return this;
    }

    public final UserProto$Builder push_service_disabled(Boolean push_service_disabled) {
        this.push_service_disabled = push_service_disabled;
        return this;
    }

    public final UserProto$Builder geo_services_disabled(Boolean geo_services_disabled) {
        this.geo_services_disabled = geo_services_disabled;
        return this;
    }

    public final UserProto$Builder background_refresh_disabled(Boolean background_refresh_disabled) {
        this.background_refresh_disabled = background_refresh_disabled;
        return this;
    }

    public final UserProto$Builder battery_level(Integer battery_level) {
        this.battery_level = battery_level;
        return this;
    }

    public final UserProto$Builder push_id_voip(String push_id_voip) {
        this.push_id_voip = push_id_voip;
        return this;
    }

    public final UserProto$Builder carrier(Integer carrier) {
        this.carrier = carrier;
        return this;
    }

    @Override
    public final UserProto build() {
        // All eight required fields are tested together. If, say, only name and gender are null,
        // the single exception built below names both of them rather than stopping at the first.
        if (this.id == null || this.name == null || this.is_confirmed == null || this.platform == null || this.gender == null || this.last_action_time == null || this.timezone_offset == null || this.registration_time == null) {
            throw Internal.missingRequiredFields(this.id, "id", this.name, "name", this.is_confirmed, "is_confirmed", this.platform, "platform", this.gender, "gender", this.last_action_time, "last_action_time", this.timezone_offset, "timezone_offset", this.registration_time, "registration_time");
        }
        // Arguments go in ascending tag order to match the UserProto constructor. Neighbouring
        // parameters often share a type, so a swap would still compile. buildUnknownFields()
        // supplies whatever fields the decoder stored through addUnknownField.
        return new UserProto(this.id, this.name, this.email, this.is_confirmed, this.platform, this.gender, this.phone_number, this.push_id, this.circle_id, this.last_action_time, this.photo, this.photo_url, this.facebook_id, this.foursquare_id, this.foursquare_email, this.timezone_offset, this.facebook_email, this.registration_time, this.sign_out, this.uninstalled, this.push_service_disabled, this.geo_services_disabled, this.background_refresh_disabled, this.battery_level, this.push_id_voip, this.carrier, buildUnknownFields());
    }
}
