package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceItem;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** GPS watches and trackers of the user. */
public interface DevicesService {
    /**
     * Device ids are strings throughout this service, while contact ids are long.
     */
    @GET("devices")
    Observable<List<DeviceItem>> loadDevices();

    /**
     * Retrofit leaves out a query whose value is null, so null names or network are simply not
     * sent. The three ints are always sent.
     */
    @POST("devices")
    Observable<Void> createDevice(@Query("device-id") String deviceId, @Query("imei") String imei,
            @Query("first-name") String firstName, @Query("last-name") String lastName, @Query("network") String network,
            @Query("manufacturer-id") int manufacturerId, @Query("hardware-id") int hardwareId,
            @Query("firmware-id") int firmwareId);

    /**
     * Both overloads post to "devices/qr"; the second one also sends the imei.
     */
    @POST("devices/qr")
    Observable<Void> createDeviceWithQRCode(@Query("device-id") String deviceId, @Query("manufacturer-id") int manufacturerId,
            @Query("hardware-id") int hardwareId, @Query("firmware-id") int firmwareId);

    @POST("devices/qr")
    Observable<Void> createDeviceWithQRCode(@Query("device-id") String deviceId, @Query("imei") String imei,
            @Query("manufacturer-id") int manufacturerId, @Query("hardware-id") int hardwareId,
            @Query("firmware-id") int firmwareId);

    @PUT("devices/{id}")
    Observable<Void> updateDevice(@Path("id") String deviceId, @Body DeviceItem device);

    @PUT("devices/{id}/classroom")
    Observable<Void> saveClassroomSettings(@Path("id") String deviceId, @Body List<ClassroomSettingItem> settings);

    /**
     * This answers the contact as saved, which carries the numeric id that deleteApprovedContact
     * needs.
     */
    @POST("devices/{id}/contacts")
    Observable<DeviceContactItem> saveApprovedContact(@Path("id") String deviceId, @Body DeviceContactItem contact);

    @DELETE("devices/{id}")
    Observable<Void> deleteDevice(@Path("id") String deviceId);

    @DELETE("devices/contacts/{id}")
    Observable<Void> deleteApprovedContact(@Path("id") long contactId);

    /**
     * The arguments are in the order action, then id. Retrofit binds by name, so this order need
     * not follow the path.
     */
    @POST("devices/{id}/actions/{action}")
    Observable<Void> setDeviceAction(@Path("action") String action, @Path("id") String deviceId);

    /**
     * The time is sent as an int query value.
     */
    @POST("devices/{id}/chat/read")
    Observable<Void> markChatRead(@Path("id") String deviceId, @Query("time") int time);
}
