package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.CircleTransitionRemote;
import com.pelrora.mfamily.network.remote.InvitationRemote;
import com.pelrora.mfamily.network.responses.NewInviteRemote;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Invites the user sent and invitations the user received, the invitation links, and the circle
 * join/leave transitions.
 */
public interface InvitationService {
    /**
     * Sent invites are paged by id, received invitations by time.
     */
    @GET("invites")
    Observable<List<NewInviteRemote>> loadAll(@Query("greater-than-id") long greaterThanId);

    @POST("invites")
    Observable<List<NewInviteRemote>> sendToUser(@Body List<NewInviteRemote> invites);

    /**
     * resend, acceptInvitation and expireLink take String ids, while cancel takes a long.
     */
    @POST("invites/{id}/resend")
    Observable<Void> resend(@Path("id") String inviteId);

    @DELETE("invites/{id}")
    Observable<Void> cancel(@Path("id") long inviteId);

    /**
     * laterThan is boxed, and Retrofit leaves the query out when it is null.
     */
    @GET("invitations")
    Observable<List<InvitationRemote>> loadReceived(@Query("later-than") Integer laterThan);

    @GET("invitations/{id}")
    Observable<InvitationRemote> loadReceivedById(@Path("id") long invitationId);

    @POST("invitations/{id}/accept")
    Observable<Void> acceptInvitation(@Path("id") String invitationId);

    @POST("invites/links/{id}/expire")
    Observable<Void> expireLink(@Path("id") String invitationId);

    /**
     * earlierThan comes before laterThan in the arguments, the reverse of the usual range order.
     */
    @GET("transitions")
    Observable<Response<List<CircleTransitionRemote>>> loadTransitions(@Query("earlier-than") int earlierThan,
            @Query("later-than") int laterThan, @Query("for-owner") boolean forOwner);

    @GET("transitions")
    Observable<Response<List<CircleTransitionRemote>>> loadNewTransitions(@Query("later-than") int laterThan);

    /**
     * "for-owner" is fixed in the path, and only later-than is added.
     */
    @GET("transitions?for-owner=true")
    Observable<Response<List<CircleTransitionRemote>>> loadNewOwnerTransitions(@Query("later-than") int laterThan);
}
