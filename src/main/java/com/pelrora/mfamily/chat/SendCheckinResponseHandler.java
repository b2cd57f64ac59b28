package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.responses.GeoInfoRemote;
import com.pelrora.mfamily.storage.model.LocationItem;

import java.util.List;

import rx.functions.Action1;

/**
 * The server took the check-in: it gets the server's id and is stored, then the listener gets
 * the stored item.
 */
final class SendCheckinResponseHandler implements Action1<List<GeoInfoRemote>> {
    private final LocationController controller;
    private final LocationItem item;
    private final LocationItemListener callback;

    SendCheckinResponseHandler(LocationController controller, LocationItem item, LocationItemListener callback) {
        this.controller = controller;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void call(List<GeoInfoRemote> response) {
        // Only the first element's id is taken; an empty answer or a null id keeps the local id.
        if (response != null && !response.isEmpty() && response.get(0).getId() != null) {
            item.setNetworkId(response.get(0).getId());
        }
        // Marked synced in every case, on the thread the response arrives on; the store lookup
        // follows on the database thread.
        item.setSynced(true);
        DatabaseThread.post(() -> controller.findSavedCheckin(item, callback));
    }
}
