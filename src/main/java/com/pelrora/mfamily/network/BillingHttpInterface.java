/*
 * Sends wearable orders to the billing backend in two ways: form posts to payments/create-account
 * through a Retrofit interface, and, for trackr orders, a JSON file written to the cache directory
 * and uploaded to "trackrOrders" storage. Every form request goes through a freshly built OkHttp
 * client. Its interceptor adds client version headers and a timestamp, and when a user is signed
 * in it also adds a signature, a user-id header and a userID query parameter. Form calls run on
 * the io scheduler and deliver on the Android main thread. The upload variant wraps the upload
 * callbacks in an Observable that either emits once and completes or fails.
 */
package com.pelrora.mfamily.network;

import android.content.Context;

import com.amazonaws.com.google.gson.JsonObject;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.aws.AwsConfig;
import com.pelrora.mfamily.aws.upload.FileSendListener;
import com.pelrora.mfamily.aws.upload.FileUploader;
import com.pelrora.mfamily.controllers.DataManager;
import com.pelrora.mfamily.preferences.Prefs;
import com.pelrora.mfamily.storage.model.BuyTrackrModel;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.storage.model.WearablesPreorderModel;
import com.pelrora.mfamily.utils.FileUtils;
import com.pelrora.mfamily.utils.Logger;
import com.pelrora.mfamily.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class BillingHttpInterface
{

    /**
     * Both calls hit the same endpoint and are told apart by the type field, which the callers set
     * to "trackr" or "watches". With Void as the result type the response body is discarded, so a
     * subscriber learns only whether the call succeeded. With the RxJava adapter, a non-2xx status
     * arrives as an error.
     */
    interface RestInterface
    {
        /**
         * The trackr form carries pack and color keys plus a promo_code field. Retrofit leaves a
         * field out of the body when its argument is null, so a null street2 or promo is absent
         * rather than sent empty.
         */
        @FormUrlEncoded
        @POST("payments/create-account")
        Observable<Void> sendTrackrPreorder(@Field("type") String type,
                                            @Field("memberID") Long id,
                                            @Field("pack") String pack,
                                            @Field("color") String color,
                                            @Field("price") double price,
                                            @Field("currency") String currency,
                                            @Field("token") String token,
                                            @Field("Name") String name,
                                            @Field("Email") String email,
                                            @Field("Country") String country,
                                            @Field("City") String city,
                                            @Field("State") String state,
                                            @Field("Zip") String zip,
                                            @Field("Street1") String street1,
                                            @Field("Street2") String street2,
                                            @Field("Phone") String phone,
                                            @Field("promo_code") String promo,
                                            @Field("paymentType") String paymentType);

        /**
         * The watch form replaces pack and color with separate pink and green counts and has no
         * promo field; the two ints are always sent, even when zero.
         */
        @FormUrlEncoded
        @POST("payments/create-account")
        Observable<Void> sendWatchPreorder(@Field("type") String type,
                                           @Field("memberID") Long id,
                                           @Field("pinkCount") int pinkCount,
                                           @Field("greenCount") int greenCount,
                                           @Field("price") double price,
                                           @Field("currency") String currency,
                                           @Field("token") String token,
                                           @Field("Name") String name,
                                           @Field("Email") String email,
                                           @Field("Country") String country,
                                           @Field("City") String city,
                                           @Field("State") String state,
                                           @Field("Zip") String zip,
                                           @Field("Street1") String street1,
                                           @Field("Street2") String street2,
                                           @Field("Phone") String phone,
                                           @Field("paymentType") String paymentType);
    }


    /**
     * Maps a watch preorder model field by field onto the form, taking the currency from the
     * model, while both trackr paths fix it to USD. Nothing is sent until the returned Observable
     * is subscribed, and the result is delivered on the main thread, so subscribers may touch
     * views.
     */
    public final Observable<Void> preorderWatches(final WearablesPreorderModel model, String paymentType)
    {
        Logger.log("sendPreOrder");
        return createRestInterface().sendWatchPreorder("watches",
                                                       model.getUser_id(),
                                                       model.getPink(),
                                                       model.getGreen(),
                                                       model.getPrice(),
                                                       model.getCurrency(),
                                                       model.getCardtoken(),
                                                       model.getName(),
                                                       model.getEmail(),
                                                       model.getCountry(),
                                                       model.getCity(),
                                                       model.getState(),
                                                       model.getZip(),
                                                       model.getStreet1(),
                                                       model.getStreet2(),
                                                       model.getPhone(),
                                                       paymentType)
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a new client and Retrofit interface on each call, so connection pools are not shared
     * between orders. The interceptor reads Prefs and the current user at request time, not when
     * this method runs, so a user who signs in before subscription still gets signed headers.
     */
    private RestInterface createRestInterface()
    {
        // Reads may wait up to 30 seconds and connecting up to 10; past either limit the call
        // fails with an IOException that reaches the subscriber's onError.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                                                                 .connectTimeout(10, TimeUnit.SECONDS);

        builder.addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                HttpUrl requestUrl = chain.request()
                                          .url();
                // This Request.Builder shadows the OkHttpClient.Builder of the same name in the
                // enclosing method and starts as a copy of the outgoing request. Current-Timestamp
                // is in whole seconds, e.g. 1234567 ms becomes "1234".
                Request.Builder builder = chain.request()
                                               .newBuilder()
                                               .addHeader("Client-Version-Code",
                                                          String.valueOf(Prefs.getInstance().getVersionCode()))
                                               .addHeader("Client-Version-Name", Prefs.getInstance().getVersionName())
                                               .addHeader("Current-Timestamp",
                                                          String.valueOf(System.currentTimeMillis() / 1000));
                UserItem currentUser = DataManager.getInstance()
                                            .getUserManager()
                                            .getCurrentUser();
                // Requests of a signed-in user carry a signature of their id and e-mail
                if (currentUser != null)
                {
                    String userId = String.valueOf(currentUser.getNetworkId());
                    String phone = userId + currentUser.getEmail();
                    builder.addHeader("signature", NetworkUtils.sign(phone, Prefs.getSecret()));
                    builder.addHeader("user-id", userId);
                    // The request builder still holds the original URL, so the URL with the added
                    // userID parameter must be set back through builder.url or the parameter would
                    // be lost.
                    requestUrl = requestUrl.newBuilder()
                                           .addQueryParameter("userID", userId)
                                           .build();
                    builder.url(requestUrl);
                }

                // When no user is signed in, the request goes out with only the two version
                // headers and the timestamp.
                return chain.proceed(builder.build());
            }
        });

        // Retrofit requires BASE_URL to end with a slash and throws IllegalArgumentException while
        // building otherwise; relative paths such as payments/create-account resolve against it.
        // No converter is added, and Retrofit's built-in handling covers the Void results.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Prefs.BASE_URL)
                                                  .client(builder.build())
                                                  .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                                  .build();
        return retrofit.create(RestInterface.class);
    }

    /**
     * Queues a trackr order by upload instead of a form post: on subscribe it writes the order as
     * JSON to a new cache file, hands the file to FileUploader and signals the subscriber from the
     * upload callbacks. No scheduler is applied, so file creation and writing happen on the
     * subscribing thread.
     */
    public final Observable<Void> queueTrackrOrder(final BuyTrackrModel model)
    {
        Logger.log("sendPreOrder");
        return (Observable<Void>)Observable.create(new Observable.OnSubscribe<Void>()
        {
            @Override
            public final void call(final Subscriber<? super Void> subscriber)
            {
                // Each subscription repeats the whole write and upload, so subscribing twice
                // queues the order twice; an already unsubscribed subscriber triggers no work.
                if (!subscriber.isUnsubscribed())
                {
                    try
                    {
                        Context context = MFamilyApplication.getAppContext();
                        // The name joins the user id and the current millis, e.g. user 42 at 1500
                        // ms gives 42_1500.json, so two orders of one user collide only within the
                        // same millisecond.
                        final File file = new File(context.getCacheDir(),
                                                   model.getUserId() + "_" + System.currentTimeMillis() + ".json");
                        boolean newFile = file.createNewFile();
                        // createNewFile returns false when the file already exists; that case
                        // fails the Observable instead of overwriting another order's file.
                        if (!newFile)
                        {
                            if (!subscriber.isUnsubscribed())
                            {
                                subscriber.onError(new IOException("can't create file"));
                            }
                            return;
                        }
                        final BuyTrackrModel value = model;
                        JsonObject json = new JsonObject();
                        // The payment type is fixed to paypal and the currency to USD regardless
                        // of the caller; most other keys match the form field names of
                        // sendTrackrPreorder.
                        json.addProperty("paymentType", "paypal");
                        json.addProperty("memberID", value.getUserId());
                        json.addProperty("pack", value.getPackOption().key);
                        json.addProperty("color", value.getColorOption().key);
                        json.addProperty("price", value.getTotalPrice().doubleValue());
                        json.addProperty("currency", "USD");
                        json.addProperty("token", value.getCardToken());
                        json.addProperty("Name", value.getName());
                        json.addProperty("Email", value.getEmail());
                        json.addProperty("Country", value.getCountry());
                        json.addProperty("City", value.getCity());
                        json.addProperty("State", value.getState());
                        json.addProperty("Zip", value.getZip());
                        json.addProperty("Street1", value.getStreet1());
                        json.addProperty("Street2", value.getStreet2());
                        json.addProperty("Phone", value.getPhone());
                        json.addProperty("promoCode", value.getPromoCode());
                        String jsonString = json.toString();
                        FileUtils.write(file, jsonString);

                        // The order file is uploaded to the "trackrOrders" storage
                        TransferManager transferManager = new TransferManager(AwsConfig.getCredentials());
                        // The uploader gets the context, the file, the "trackrOrders" target and a
                        // TransferManager built from AwsConfig credentials, and it reports back
                        // only through the listener below.
                        FileUploader fileUploader = new FileUploader(context, file, "trackrOrders",
                                                                     transferManager, new FileSendListener()
                        {
                            @Override
                            public final void onSuccess(String path)
                            {
                                // The subscriber gets one null item and then completion, as suits
                                // a Void Observable; the unsubscribe check keeps a late callback
                                // from signalling a disposed subscriber.
                                if (!subscriber.isUnsubscribed())
                                {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                                // deleteOnExit only marks the file for removal when the virtual
                                // machine exits normally, so the order file stays in the cache
                                // directory after the callback.
                                file.deleteOnExit();
                            }

                            @Override
                            public final void onFailure(Exception e)
                            {
                                if (!subscriber.isUnsubscribed())
                                {
                                    // The upload exception is replaced by a NetworkException with
                                    // a fixed message, so subscribers do not see the cause.
                                    subscriber.onError(new NetworkException("onFileSendFailed"));
                                }
                                file.deleteOnExit();
                            }
                        });
                        fileUploader.start();
                    }
                    catch (IOException e)
                    {
                        // An IOException thrown before fileUploader.start is reached skips the
                        // upload and fails the Observable with the original exception.
                        if (!subscriber.isUnsubscribed())
                        {
                            subscriber.onError(e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the trackr order as an immediate form post instead of the file upload of
     * queueTrackrOrder. Here paymentType comes from the caller, while the currency is still fixed
     * to USD; scheduling matches preorderWatches.
     */
    public final Observable<Void> preorderTrackr(final BuyTrackrModel model, String paymentType)
    {
        Logger.log("sendOrder");
        return createRestInterface().sendTrackrPreorder("trackr",
                                                        model.getUserId(),
                                                        model.getPackOption().key,
                                                        model.getColorOption().key,
                                                        model.getTotalPrice().doubleValue(),
                                                        "USD",
                                                        model.getCardToken(),
                                                        model.getName(),
                                                        model.getEmail(),
                                                        model.getCountry(),
                                                        model.getCity(),
                                                        model.getState(),
                                                        model.getZip(),
                                                        model.getStreet1(),
                                                        model.getStreet2(),
                                                        model.getPhone(),
                                                        model.getPromoCode(),
                                                        paymentType)
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread());
    }
}
