package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

/**
 * One user setting: its type (0 Facebook, 1 Swarm) and a string value, a JSON array of the
 * circle ids the setting is disabled for.
 */
public final class UserSettingRemote {
    @SerializedName("type")
    private final int type;
    @SerializedName("value")
    private final String value;

    public UserSettingRemote(String value) {
        // Always type 0, Facebook by the class comment. No constructor builds any other type.
        this.type = 0;
        this.value = value;
    }

    public int getType() { return type; }
    public String getValue() { return value; }
}
