package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.PaymentRemote;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Hands a store purchase to the server for checking. */
public interface PaymentService {
    /**
     * The purchase goes in the body and the product id in the query. Response exposes the status.
     */
    @POST("payments")
    Observable<Response<Void>> checkPurchase(@Body PaymentRemote payment, @Query("product-id") String productId);
}
