package com.pelrora.mfamily.network.requests;

import com.google.gson.annotations.SerializedName;

/** A push command (its code, e.g. "31") for the server to deliver to one user. */
public final class PushRequest {
    @SerializedName("user_id")
    private final long userId;
    /**
     * This is a string even when it holds a numeric code, so it is sent quoted in the JSON.
     */
    @SerializedName("command")
    private final String command;

    public PushRequest(long userId, String command) {
        this.userId = userId;
        this.command = command;
    }
}
