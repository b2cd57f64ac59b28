package com.pelrora.mfamily.network.requests;

import com.google.gson.annotations.SerializedName;

/** The e-mail of the account whose password is to be reset. */
public final class ResetPasswordRequest {
    @SerializedName("email")
    private final String email;

    /**
     * AuthService.resetPassword sends this without credentials.
     */
    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
