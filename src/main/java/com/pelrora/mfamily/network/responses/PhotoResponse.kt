/*
 * Carries a photo URL, which Gson reads from the JSON key photo_url into url.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

data class PhotoResponse(
        @SerializedName("photo_url")
        val url: String
)
