package com.pelrora.mfamily.network.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of sign-up and sign-in: who the user is (name, e-mail or phone), how to prove it (password
 * or confirmation code) and the device facts the server keeps (push id, time zone, locale,
 * platform).
 */
public final class SignInRequest {
    @SerializedName("name")
    private final String name;
    @SerializedName("email")
    private final String email;
    /**
     * gender, timezoneOffset and platform are primitive ints, so they are always sent, as 0 when
     * the caller passes nothing else.
     */
    @SerializedName("gender")
    private final int gender;
    @SerializedName("phone_number")
    private final String phoneNumber;
    @SerializedName("password")
    private final String password;
    /**
     * This is paired with phoneNumber: the code asked for through
     * AuthService.generateSignInConfirmationCode.
     */
    @SerializedName("code")
    private final String code;
    @SerializedName("push_id")
    private final String pushId;
    @SerializedName("timezone_offset")
    private final int timezoneOffset;
    @SerializedName("locale")
    private final String locale;
    @SerializedName("platform")
    private final int platform;

    public SignInRequest(String name, String email, int gender, String phoneNumber, String password, String code,
                         String pushId, int timezoneOffset, String locale, int platform) {
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.code = code;
        this.pushId = pushId;
        this.timezoneOffset = timezoneOffset;
        this.locale = locale;
        this.platform = platform;
    }

    /**
     * E-mail is the only field with a getter.
     */
    public String getEmail() { return email; }
}
