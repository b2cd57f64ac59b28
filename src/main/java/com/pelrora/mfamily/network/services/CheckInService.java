package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.CommentRemote;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** Comments on check-ins. */
public interface CheckInService {
    /**
     * The body comes first and the path id second, the reverse of loadNewComments.
     */
    @POST("checkins/{id}/comments")
    Observable<CommentRemote> sendComment(@Body CommentRemote comment, @Path("id") long checkinId);

    @GET("checkins/{id}/comments")
    Observable<List<CommentRemote>> loadNewComments(@Path("id") long checkinId, @Query("later-than") int laterThan);

    /**
     * This takes a circle id, not a check-in id, and loads comments across that circle in one
     * call.
     */
    @GET("circles/{id}/comments")
    Observable<List<CommentRemote>> loadNewCommentsForCircle(@Path("id") long circleId, @Query("later-than") int laterThan);
}
