/*
 * Wraps the optional app link, which stays null when absent.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

data class CircleInvitationLinkResponse(
    @SerializedName("app_link") val link: String? = null
)
