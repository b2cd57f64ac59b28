package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.SosContactRemote;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import rx.Observable;

/** The user's SOS contacts, and sending an SOS to them. */
public interface SosService {
    @GET("sos/contacts")
    Observable<List<SosContactRemote>> getSosContacts();

    /**
     * Both saveSosContacts overloads PUT to the same path.
     */
    @PUT("sos/contacts")
    Observable<Void> saveSosContacts(@Body List<SosContactRemote> contacts);

    /** An empty body clears the list. */
    @PUT("sos/contacts")
    Observable<Void> saveSosContacts(@Body String empty);

    /**
     * The contacts travel in the body, so an SOS can go to a list other than the saved one.
     */
    @POST("sos")
    Observable<Void> sendSos(@Body List<SosContactRemote> contacts);
}
