/*
 * Collects the fields of a sign-in message through chained setters and turns them into an
 * immutable SignInSocialProto in build(). Setters only assign, so calling one twice keeps the last
 * value and passing null clears a field. build() is the one place where required fields are
 * checked. The adapter's decode fills a builder tag by tag and relies on build() to reject
 * incomplete input.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class SignInSocialProto$Builder extends Message.Builder<SignInSocialProto, SignInSocialProto$Builder> {
    /**
     * Fields are public and start null. SignInSocialProto.newBuilder() writes them directly
     * instead of going through the setters.
     */
    public String email;

    public String social_id;

    public SignInSocialProto$Source source;

    public SignInSocialProto$Platform platform;

    public String push_id;

    public Integer timezone_offset;

    public String name;

    public SignInSocialProto$Gender gender;

    public String phone_number;

    public ByteString photo;

    public String session_token;

    public String push_id_voip;

    public String locale;

    public Integer carrier;

    /**
     * Each setter returns this so calls chain, as in new
     * SignInSocialProto$Builder().social_id(id).name(n).build().
     */
    public SignInSocialProto$Builder email(String email) {
        this.email = email;
        return this;
    }

    public SignInSocialProto$Builder social_id(String social_id) {
        this.social_id = social_id;
        return this;
    }

    public SignInSocialProto$Builder source(SignInSocialProto$Source source) {
        this.source = source;
        return this;
    }

    public SignInSocialProto$Builder platform(SignInSocialProto$Platform platform) {
        this.platform = platform;
        return this;
    }

    public SignInSocialProto$Builder push_id(String push_id) {
        this.push_id = push_id;
        return this;
    }

    public SignInSocialProto$Builder timezone_offset(Integer timezone_offset) {
        this.timezone_offset = timezone_offset;
        return this;
    }

    public SignInSocialProto$Builder name(String name) {
        this.name = name;
        return this;
    }

    public SignInSocialProto$Builder gender(SignInSocialProto$Gender gender) {
        this.gender = gender;
        return this;
    }

    public SignInSocialProto$Builder phone_number(String phone_number) {
        this.phone_number = phone_number;
        return this;
    }

    public SignInSocialProto$Builder photo(ByteString photo) {
        this.photo = photo;
        return this;
    }

    public SignInSocialProto$Builder session_token(String session_token) {
        this.session_token = session_token;
        return this;
    }

    public SignInSocialProto$Builder push_id_voip(String push_id_voip) {
        this.push_id_voip = push_id_voip;
        return this;
    }

    public SignInSocialProto$Builder locale(String locale) {
        this.locale = locale;
        return this;
    }

    public SignInSocialProto$Builder carrier(Integer carrier) {
        this.carrier = carrier;
        return this;
    }

    @Override
    public SignInSocialProto build() {
        // Seven fields must be non-null: social_id, source, platform, timezone_offset, name,
        // gender and locale. The others may stay null and are then left out of the encoding.
        if (social_id == null
                || source == null
                || platform == null
                || timezone_offset == null
                || name == null
                || gender == null
                || locale == null) {
            // The name/value pairs let the library report every missing field by name, not only
            // the first. For example, a builder with only social_id set fails listing the other
            // six.
            throw Internal.missingRequiredFields(social_id, "social_id",
                    source, "source",
                    platform, "platform",
                    timezone_offset, "timezone_offset",
                    name, "name",
                    gender, "gender",
                    locale, "locale");
        }
        // Unknown fields gathered by addUnknownField or addUnknownFields are carried into the
        // message, so encode writes them out again.
        return new SignInSocialProto(email, social_id, source, platform, push_id, timezone_offset, name, gender, phone_number, photo, session_token, push_id_voip, locale, carrier, buildUnknownFields());
    }
}
