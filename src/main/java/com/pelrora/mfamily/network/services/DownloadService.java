package com.pelrora.mfamily.network.services;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/** Downloads a file (e.g. an SOS audio message) from a full url. */
public interface DownloadService {
    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Url String url);
}
