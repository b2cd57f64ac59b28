/*
 * Holds one circle invitation as Gson decodes it from JSON, with each property filled from the
 * snake_case key named in its annotation.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

/**
 * The accepted, declined and canceled flags are read independently, and nothing here ties them
 * together.
 */
data class BaseInviteResponse(
    @SerializedName("id")
    val id: Long,
    @SerializedName("sender_id")
    val senderId: Long,
    @SerializedName("recipient_id")
    val recipientId: Long,
    @SerializedName("circle_id")
    val circleId: Long,
    @SerializedName("is_accepted")
    val isAccepted: Boolean,
    @SerializedName("is_declined")
    val isDeclined: Boolean,
    @SerializedName("is_canceled")
    val isCanceled: Boolean,
    @SerializedName("updating_time")
    val updatingTime: Int
)
