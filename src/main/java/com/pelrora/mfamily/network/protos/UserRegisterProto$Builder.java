/*
 * Collects the registration fields one at a time and turns them into an immutable
 * UserRegisterProto. Each setter stores its argument in a public field and returns the same
 * builder, so calls can be chained. The fields can also be assigned directly, as
 * UserRegisterProto.newBuilder does when copying a message. The decode path fills a builder tag by
 * tag, and build() comes last because it is the only place the four required fields are checked.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class UserRegisterProto$Builder extends Message.Builder<UserRegisterProto, UserRegisterProto$Builder> {
    /**
     * Every field starts as null, meaning not set; nothing here applies the DEFAULT_ values of
     * UserRegisterProto.
     */
    public Integer carrier;
    public Integer code;
    public String email;
    public UserRegisterProto$Gender gender;
    public String locale;
    public String name;
    public String phone_number;
    public ByteString photo;
    public UserRegisterProto$Platform platform;
    public String push_id;
    public String push_id_voip;
    public Integer timezone_offset;

    /**
     * Setters do no validation, so passing null clears a field and a second call replaces the
     * earlier value.
     */
    public final UserRegisterProto$Builder carrier(Integer carrier) {
        this.carrier = carrier;
        return this;
    }

    public final UserRegisterProto$Builder code(Integer code) {
        this.code = code;
        return this;
    }

    public final UserRegisterProto$Builder email(String email) {
        this.email = email;
        return this;
    }

    public final UserRegisterProto$Builder gender(UserRegisterProto$Gender gender) {
        this.gender = gender;
        return this;
    }

    public final UserRegisterProto$Builder locale(String locale) {
        this.locale = locale;
        return this;
    }

    public final UserRegisterProto$Builder name(String name) {
        this.name = name;
        return this;
    }

    public final UserRegisterProto$Builder phone_number(String phone_number) {
        this.phone_number = phone_number;
        return this;
    }

    public final UserRegisterProto$Builder photo(ByteString photo) {
        this.photo = photo;
        return this;
    }

    public final UserRegisterProto$Builder platform(UserRegisterProto$Platform platform) {
        this.platform = platform;
        return this;
    }

    public final UserRegisterProto$Builder push_id(String push_id) {
        this.push_id = push_id;
        return this;
    }

    public final UserRegisterProto$Builder push_id_voip(String push_id_voip) {
        this.push_id_voip = push_id_voip;
        return this;
    }

    public final UserRegisterProto$Builder timezone_offset(Integer timezone_offset) {
        this.timezone_offset = timezone_offset;
        return this;
    }

    @Override
    public final UserRegisterProto build() {
        // platform, gender, timezone_offset and locale are the required fields; any one of them
        // still null stops the build.
        if (this.platform == null || this.gender == null || this.timezone_offset == null || this.locale == null) {
            // Arguments alternate value then field name, so the exception can name exactly the
            // null ones, for example only locale when the other three are set.
            throw Internal.missingRequiredFields(new Object[]{this.platform, "platform", this.gender, "gender", this.timezone_offset, "timezone_offset", this.locale, "locale"});
        }
        // Arguments follow the constructor order, which is tag order 1 to 12, not the alphabetical
        // field order above; buildUnknownFields supplies any tags kept from decoding.
        return new UserRegisterProto(this.email, this.name, this.platform, this.gender, this.timezone_offset, this.phone_number, this.push_id, this.photo, this.push_id_voip, this.locale, this.code, this.carrier, buildUnknownFields());
    }
}
