/*
 * Deletes a batch of areas on the server, then locally. run turns each AreaItem into a network id
 * and sends all the ids in one delete call on the io scheduler. On success, ListCompletionAction
 * passes the same list and callback to AreaController.deleteAreas; on error,
 * AreaController.handleError gets the callback and the error.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.AreaItem;

import java.util.List;

import rx.schedulers.Schedulers;

final class AreaDeleteTask implements Runnable {
    private final AreaController areaController;
    private final List areas;
    private final AreaCallback callback;

    AreaDeleteTask(final AreaController areaController, final List list, final AreaCallback callback) {
        this.areaController = areaController;
        areas = list;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final AreaController areaController = this.areaController;
        final List areas = this.areas;
        final AreaCallback callback = this.callback;
        final long[] array = new long[areas.size()];
        for (int i = 0; i < areas.size(); ++i) {
            final AreaItem areaItem = (AreaItem) areas.get(i);
            if (areaItem.isWalmart()) {
                // Items flagged by isWalmart get their id mirrored from Long.MAX_VALUE, so 5
                // becomes Long.MAX_VALUE - 5. The item itself is changed, so deleteAreas sees the
                // mirrored id.
                areaItem.setNetworkId(Long.MAX_VALUE - areaItem.getNetworkId());
            }
            array[i] = areaItem.getNetworkId();
        }
        ApiServices.getAreaService().delete(array).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ListCompletionAction(areaController, areas, callback), error -> areaController.handleError(callback, error));
    }
}
