/*
 * Carries one location record decoded by Gson. Coordinates, accuracy and creation time are
 * required constructor values, while the ids, circle list, address and other text fields may be
 * null.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

/**
 * This class has no no-arg constructor, so Gson skips these defaults and absent keys give null or
 * zero.
 */
data class GeoInfoRemote(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("user_id")
    val userId: Long? = null,
    @SerializedName("circles_ids")
    val circlesIds: List<Long>? = null,
    @SerializedName("geotype")
    val type: Int?,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("accuracy")
    val accuracy: Int,
    @SerializedName("creation_time")
    val creationTime: Int,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("auth_comment")
    val authComment: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("client_primary_id")
    val clientPrimaryId: Long? = null
)
