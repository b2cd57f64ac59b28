package com.pelrora.mfamily.network.responses;

import com.google.gson.annotations.SerializedName;

/** The id the server gave a newly created item. */
public final class IdRemote {
    @SerializedName("id")
    private Long id;

    public Long getId() { return id; }
}
