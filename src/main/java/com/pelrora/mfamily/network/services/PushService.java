package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.requests.PushRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Asks the server to push a command to another user. */
public interface PushService {
    /**
     * ApiServices hands this out under both getPushService and getCommandService.
     */
    @POST("push/commands")
    Observable<Void> sendCommand(@Body PushRequest request);
}
