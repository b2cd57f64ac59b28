/*
 * Retrofit endpoint declarations, each returning an RxJava Observable, for reading and replacing
 * the user's notification settings. The GET methods share one path, and so do the PUT methods.
 * Within each pair, the methods differ only in the Java type the body is read into or written
 * from: a single NotificationsSettingListProto or a list of remote objects.
 */
package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.protos.NotificationsSettingListProto;
import com.pelrora.mfamily.network.remote.NotificationSettingRemote;
import com.pelrora.mfamily.network.remote.NotificationSettingsListRemote;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

import rx.Observable;

public interface NotificationSettingsService {

    @GET("users/notifications-settings")
    Observable<NotificationsSettingListProto> getNotificationSettings();

    @PUT("users/notifications-settings")
    Observable<Void> updateNotificationSettings(
            @Body NotificationsSettingListProto settings
    );

    @GET("users/notifications-settings")
    Observable<List<NotificationSettingsListRemote>> loadAll();

    /**
     * The whole list goes in the request body, and the Void result only signals completion.
     */
    @PUT("users/notifications-settings")
    Observable<Void> update(@Body List<NotificationSettingRemote> settings);
}
