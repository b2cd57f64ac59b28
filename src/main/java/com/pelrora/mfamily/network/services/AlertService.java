package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.AlertRemote;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Sends an arrive/leave alert of the user. */
public interface AlertService {
    /**
     * This posts to the same "alerts" path that AlertApi reads from.
     */
    @POST("alerts")
    Observable<AlertRemote> send(@Body AlertRemote alert);
}
