package com.pelrora.mfamily.network.services;

import retrofit2.http.DELETE;
import retrofit2.http.Path;
import rx.Observable;

public interface InviteService {
    @DELETE("invites/links/{id}")
    Observable<Void> cancelLinkInvite(@Path("id") long linkInviteId);
}
