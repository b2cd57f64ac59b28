package com.pelrora.mfamily.network.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A dependent member to create: name, the circles to put it in, and its status. */
public final class DependentUserRegisterRequest {
    @SerializedName("name")
    private final String name;
    /**
     * The wire name is "circles_ids". The field may be renamed freely, but changing the annotation
     * value breaks the request.
     */
    @SerializedName("circles_ids")
    private final List<Long> circleIds;
    @SerializedName("status")
    private final Integer status;

    public DependentUserRegisterRequest(String name, List<Long> circleIds, Integer status) {
        this.name = name;
        this.circleIds = circleIds;
        this.status = status;
    }
}
