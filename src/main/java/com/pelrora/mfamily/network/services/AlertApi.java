package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.AlertRemote;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** Loads the alerts of the user's circles. */
public interface AlertApi {
    /**
     * Both calls wrap the list in Response so the caller can read the status code before the body.
     * loadByRange adds an upper bound.
     */
    @GET("alerts")
    Observable<Response<List<AlertRemote>>> loadNew(@Query("later-than") int laterThan);

    @GET("alerts")
    Observable<Response<List<AlertRemote>>> loadByRange(@Query("later-than") int laterThan,
            @Query("earlier-than") int earlierThan);
}
