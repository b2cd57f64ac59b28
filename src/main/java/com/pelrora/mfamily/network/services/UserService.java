package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.CircleMemberRemote;
import com.pelrora.mfamily.network.remote.UserSettingRemote;
import com.pelrora.mfamily.network.remote.UserStatusMessage;
import com.pelrora.mfamily.network.requests.DependentUserRegisterRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface UserService {
    @GET("users/{id}")
    Observable<Response<CircleMemberRemote>> load(@Path("id") long userId);

    /**
     * The body comes first and the path id second, and the answer is the member as returned.
     */
    @PUT("users/{id}")
    Observable<CircleMemberRemote> update(@Body CircleMemberRemote user, @Path("id") long userId);

    @DELETE("users/{id}")
    Observable<Void> deleteUser(@Path("id") long userId);

    /**
     * changeStatus and putStatus share one path and differ only by POST or PUT.
     */
    @POST("users/statuses")
    Observable<Void> changeStatus(@Body UserStatusMessage status);

    @PUT("users/statuses")
    Observable<Void> putStatus(@Body UserStatusMessage status);

    /**
     * This loads a single status, not a list, wrapped in Response for the status code.
     */
    @GET("users/statuses")
    Observable<Response<UserStatusMessage>> loadStatuses();

    @PUT("users/settings")
    Observable<List<UserSettingRemote>> sendSettings(@Body List<UserSettingRemote> settings);

    @GET("users/settings")
    Observable<List<UserSettingRemote>> loadSettings();

    /**
     * Changing the phone takes two steps: this call, then confirmUpdatedPhone with the same number
     * and the code.
     */
    @PUT("users/phone")
    Observable<Void> updatePhone(@Query("phone_number") String phone);

    @POST("users/phone/confirm")
    Observable<Void> confirmUpdatedPhone(@Query("phone_number") String phone, @Query("code") String code);

    /**
     * The request names the circles to join. The answer is the created member, whose id
     * updateDependentUser needs.
     */
    @POST("users/dependent")
    Observable<CircleMemberRemote> createDependentUser(@Body DependentUserRegisterRequest request);

    @PUT("users/dependent/{id}")
    Observable<CircleMemberRemote> updateDependentUser(@Path("id") long userId, @Body CircleMemberRemote user);
}
