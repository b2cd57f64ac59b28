package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.CircleRemote;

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

public interface CircleService {
    @POST("circles")
    Observable<CircleRemote> create(@Body CircleRemote circle);

    /**
     * update and delete return Response, so the caller checks the status. deleteUser reports HTTP
     * errors through onError instead.
     */
    @PUT("circles/{id}")
    Observable<Response<Void>> update(@Body CircleRemote circle, @Path("id") long circleId);

    @DELETE("circles/{id}")
    Observable<Response<Void>> delete(@Path("id") long circleId);

    @DELETE("circles/{id}/users/{user}")
    Observable<Void> deleteUser(@Path("id") long circleId, @Path("user") long userId);

    /**
     * Here the pin is an int, while loadByPin takes a long.
     */
    @POST("circles/join")
    Observable<CircleRemote> join(@Query("pin") int pin);

    /**
     * This joins through a friend's user id instead of a pin.
     */
    @POST("circles/friends/join")
    Observable<CircleRemote> joinToFriends(@Query("user-id") long friendUserId);

    @GET("circles/{id}")
    Observable<CircleRemote> load(@Path("id") long circleId);

    @GET("circles")
    Observable<List<CircleRemote>> loadAll();

    @GET("circles/pin/{pin}")
    Observable<CircleRemote> loadByPin(@Path("pin") long pin);
}
