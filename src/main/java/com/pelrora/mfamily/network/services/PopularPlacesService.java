package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.PopularPlaceRemote;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface PopularPlacesService {
    @GET("popular-places")
    Observable<List<PopularPlaceRemote>> getPopularPlaces(@Query("user-id") Long userId);

    /**
     * PUT sends the whole list, and the answer is a list too.
     */
    @PUT("popular-places")
    Observable<List<PopularPlaceRemote>> updatePopularPlaces(@Body List<PopularPlaceRemote> places);

    /**
     * Subscribing and unsubscribing share one path and differ only by POST or DELETE.
     */
    @POST("popular-places/{id}/subscription")
    Observable<Void> subscribe(@Path("id") long placeId);

    @DELETE("popular-places/{id}/subscription")
    Observable<Void> unsubscribe(@Path("id") long placeId);
}
