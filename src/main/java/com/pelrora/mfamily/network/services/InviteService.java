package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.ContactRemote;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface InviteService {
    @DELETE("invites/links/{id}")
    Observable<Void> cancelLinkInvite(@Path("id") long linkInviteId);

    /** Records which contacts were invited to a circle. */
    @POST("circles/{id}/invited-contacts")
    Observable<Void> sendInvitedContacts(@Path("id") long circleId, @Body List<ContactRemote> contacts);
}
