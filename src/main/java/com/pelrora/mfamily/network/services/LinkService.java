package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.responses.CircleInvitationLinkResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface LinkService {
    @GET("circles/{id}/link")
    Observable<CircleInvitationLinkResponse> loadLink(@Path("id") Long circleId);
}
