package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.PlaceRemote;
import com.pelrora.mfamily.network.responses.IdRemote;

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

/** Places (areas): the user's own and those set on the user by others. */
public interface AreaService {
    @POST("areas")
    Observable<IdRemote> create(@Body PlaceRemote area);

    /**
     * The walmart flag is sent on every update, as "true" or "false" in the query.
     */
    @PUT("areas/{id}")
    Observable<Void> update(@Body PlaceRemote area, @Path("id") long areaId, @Query("walmart") boolean walmart);

    /**
     * Retrofit repeats the query for each element, e.g. ids=1&ids=2.
     */
    @DELETE("areas")
    Observable<Void> delete(@Query("ids") long[] areaIds);

    /**
     * Own areas are paged by id and loadNew by time; the two take different kinds of bound.
     */
    @GET("areas/my")
    Observable<Response<List<PlaceRemote>>> loadMy(@Query("greater-than-id") long greaterThanId);

    @GET("areas/new")
    Observable<Response<List<PlaceRemote>>> loadNew(@Query("later-than") int laterThan);
}
