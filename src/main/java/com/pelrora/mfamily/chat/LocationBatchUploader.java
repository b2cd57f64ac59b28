/*
 * Each chunk's server reply is handed to the controller together with that same chunk, so the
 * controller can reconcile exactly those items; a failed send goes to the controller's error
 * handler instead.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.mapper.LocationConverter;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.LocationItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Splits the given locations into batches of ten and uploads each batch to the server.
 */
final class LocationBatchUploader implements Action1 {
    private final LocationController tracker;

    LocationBatchUploader(LocationController tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void call(Object o) {
        // Unchecked cast: the emitted value must be a list of location items, otherwise a
        // ClassCastException is thrown here.
        List<LocationItem> locations = (List<LocationItem>) o;

        final List<List<LocationItem>> batches = new ArrayList<>();

        final int synchronizationLimit = 10;

        // For 25 items this gives index ranges 0 to 10, 10 to 20 and 20 to 25; an empty list gives
        // no batches and sends nothing.
        for (int i = 0; i < locations.size(); i += synchronizationLimit) {
            int endIndex = Math.min(i + synchronizationLimit, locations.size());

            List<LocationItem> batch = locations.subList(i, endIndex);
            batches.add(batch);
        }

        // Every batch gets its own subscription on the IO scheduler, so requests run concurrently
        // and their callbacks may arrive in any order.
        for (List<LocationItem> one : batches) {
            ApiServices
                .getLocationService()
                .send(LocationConverter.toRemoteList(one))
                .subscribeOn(Schedulers.io())
                .subscribe(
                    result -> tracker.syncLocationsWithServer(one, (List) result),
                    error -> tracker.handleError((Throwable) error)
                );
        }
    }
}
