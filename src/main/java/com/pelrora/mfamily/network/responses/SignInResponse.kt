/*
 * Maps a sign-in reply: Gson fills the auth key, the user id and a nested
 * InitializationDataResponse from the data key.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

data class SignInResponse(
        @SerializedName("auth_key")
        val authKey: String,
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("data")
        val data: InitializationDataResponse
)
