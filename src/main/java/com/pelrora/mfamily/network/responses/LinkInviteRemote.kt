/*
 * Gson fills this data class from a JSON invite-link object, matching each property to the key in
 * its SerializedName.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is missing from the JSON leaves that property null.
 */
data class LinkInviteRemote(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("sender_id")
        val senderId: Long?,
        @SerializedName("recipient_id")
        val recipientId: Long?,
        @SerializedName("circle_id")
        val circleId: Long?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("link")
        val link: String?,
        @SerializedName("contact_name")
        val contactName: String?,
        @SerializedName("contact_img_url")
        val contactImgUrl: String?
)
