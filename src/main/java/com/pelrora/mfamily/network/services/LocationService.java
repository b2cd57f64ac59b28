package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.responses.GeoInfoRemote;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** Locations and check-ins: sending, the last ones of members, history, asking a member for one. */
public interface LocationService {
    /**
     * The whole batch goes in one body, and the answer is a list of the same type.
     */
    @POST("geoinfo")
    Observable<List<GeoInfoRemote>> send(@Body List<GeoInfoRemote> locations);

    @POST("geoinfo/checkins")
    Observable<List<GeoInfoRemote>> sendCheckins(@Body List<GeoInfoRemote> checkins);

    /**
     * loadNewCheckins and loadCheckinsByRange share this path; the range adds earlier-than.
     */
    @GET("geoinfo/checkins")
    Observable<Response<List<GeoInfoRemote>>> loadNewCheckins(@Query("later-than") int laterThan);

    @GET("geoinfo/checkins")
    Observable<Response<List<GeoInfoRemote>>> loadCheckinsByRange(@Query("later-than") int laterThan,
            @Query("earlier-than") int earlierThan);

    /**
     * The three boxed arguments are left out of the query when null. expectedNumber is always
     * sent.
     */
    @GET("geoinfo")
    Observable<List<GeoInfoRemote>> loadHistory(@Query("user-id") Long userId, @Query("later-than") Integer laterThan,
            @Query("earlier-than") Integer earlierThan, @Query("expected-number") int expectedNumber);

    @GET("geoinfo/last")
    Observable<Response<List<GeoInfoRemote>>> loadLastLocationOfAllMembers();

    @GET("circles/{id}/geoinfo/last")
    Observable<Response<List<GeoInfoRemote>>> loadLastLocationsOfCircle(@Path("id") long circleId,
            @Query("family-only") int familyOnly);

    @GET("users/{id}/geoinfo/last")
    Observable<Response<GeoInfoRemote>> loadUserLastLocation(@Path("id") long userId, @Query("force") int force);

    /**
     * This returns Response, so the caller reads success from the status, since there is no body.
     */
    @POST("users/{id}/geoinfo/request")
    Observable<Response<Void>> requestUserLocation(@Path("id") long userId);
}
