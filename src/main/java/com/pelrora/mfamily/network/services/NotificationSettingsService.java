package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.protos.NotificationsSettingListProto;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

import rx.f_2;

/**
 * Retrofit interface for reading and replacing the user's notification settings, both at the same
 * relative endpoint.
 */
public interface NotificationSettingsService {

    @GET("users/notifications-settings")
    f_2<NotificationsSettingListProto> getNotificationSettings();

    @PUT("users/notifications-settings")
    f_2<Void> updateNotificationSettings(
            @Body NotificationsSettingListProto settings
    );
}
