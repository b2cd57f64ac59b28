package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.RemoteTask;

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

/** To-do tasks. */
public interface TaskService {
    @GET("tasks/{id}")
    Observable<Response<RemoteTask>> load(@Path("id") long taskId);

    /**
     * The overload below has place-name with encoded = true. Retrofit sends it as given, so the
     * caller must percent-encode it first.
     */
    @POST("tasks")
    Observable<Response<RemoteTask>> create(@Body RemoteTask task);

    /** With a location reminder: the flag 1 and the reminder's place name. */
    @POST("tasks")
    Observable<Response<RemoteTask>> create(@Body RemoteTask task, @Query("location-reminder") int locationReminder,
            @Query(value = "place-name", encoded = true) String placeName);

    @PUT("tasks/{id}")
    Observable<Response<RemoteTask>> update(@Path("id") long taskId, @Body RemoteTask task);

    /**
     * This is varargs, and each id becomes a repeated "ids" query value.
     */
    @DELETE("tasks")
    Observable<Void> delete(@Query("ids") long... taskIds);

    /**
     * This has a lower time bound only, with no range variant.
     */
    @GET("tasks")
    Observable<Response<List<RemoteTask>>> loadAll(@Query("later-than") int laterThan);
}
