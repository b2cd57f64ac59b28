package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.NewDataResponse;
import com.pelrora.mfamily.network.requests.NewDataRequest;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import rx.Observable;

/** Which kinds of data have something newer than what the app holds. */
public interface NewDataService {
    /**
     * The body carries the newest time or id held per kind, as NewDataRequest describes.
     */
    @POST("new-data")
    Observable<NewDataResponse> load(@Body NewDataRequest request);

    /** The same question; an answer up to a minute old will do. */
    @Headers("Cache-Control: max-stale=60")
    @POST("new-data")
    Observable<NewDataResponse> loadCached(@Body NewDataRequest request);
}
