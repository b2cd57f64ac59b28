package com.pelrora.mfamily.network.services;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface VerificationService {
    /**
     * The purchase token goes in the query string.
     */
    @POST("payments/verify")
    Observable<Void> check(@Query("token") String purchaseToken);
}
