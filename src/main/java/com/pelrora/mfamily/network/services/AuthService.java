package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.requests.ResetPasswordRequest;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.network.responses.SignInResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Account calls made without credentials; sign-up and sign-in answer with the user's auth key. */
public interface AuthService {
    /**
     * signUp and signInSocial wrap the answer in Response, so an HTTP error reaches the caller as
     * a status code. signIn returns the body alone, so an error arrives through onError.
     */
    @POST("users/sign-up")
    Observable<Response<SignInResponse>> signUp(@Body SignInRequest request);

    @POST("users/sign-in-social")
    Observable<Response<SignInResponse>> signInSocial(@Body SignInRequest request);

    @POST("users/sign-in")
    Observable<SignInResponse> signIn(@Body SignInRequest request);

    @POST("users/reset-password")
    Observable<Void> resetPassword(@Body ResetPasswordRequest request);

    /**
     * The phone number goes in the query string, not in a body.
     */
    @POST("users/sign-in-code")
    Observable<Void> generateSignInConfirmationCode(@Query("phone_number") String phoneNumber);
}
