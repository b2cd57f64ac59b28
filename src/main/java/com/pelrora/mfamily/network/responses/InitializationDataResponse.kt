/*
 * Gathers the startup payload in one object, with members, circles, locations, invites and
 * notification settings each decoded by Gson as a list from its named key.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName
import com.pelrora.mfamily.network.remote.CircleMemberRemote
import com.pelrora.mfamily.network.remote.CircleRemote
import com.pelrora.mfamily.network.remote.NotificationSettingsListRemote

/**
 * Received and sent invites use different types. The settings key is camelCase, so it must match
 * the JSON exactly.
 */
data class InitializationDataResponse(
    @SerializedName("users")
    val users: List<CircleMemberRemote>,
    @SerializedName("circles")
    val circles: List<CircleRemote>,
    @SerializedName("geo_info")
    val geoInfo: List<GeoInfoRemote>,
    @SerializedName("received_invites")
    val receivedInvites: List<BaseInviteResponse>,
    @SerializedName("sent_invites")
    val sentInvites: List<NewInviteRemote>,
    @SerializedName("userNotificationsSettings")
    val notificationSettings: List<NotificationSettingsListRemote>,
    @SerializedName("link_invites")
    val linkInvites: List<LinkInviteRemote>,
)
