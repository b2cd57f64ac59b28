/*
 * Rx action that ignores the emitted value and marks the stored copy of one area as synced and no
 * longer syncing. It looks the area up again by network id, so it updates the stored item rather
 * than the captured one, then saves and notifies. If no stored area matches, nothing happens.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.AreaItem;

import java.util.Collections;

import rx.functions.Action1;

final class AreaSyncAction implements Action1 {
    private final AreaController areaController;
    private final AreaItem area;

    AreaSyncAction(final AreaController areaController, final AreaItem area) {
        this.areaController = areaController;
        this.area = area;
    }

    @Override
    public final void call(final Object o) {
        final AreaController areaController = this.areaController;
        final AreaItem area = this.area;
        final AreaItem byNetworkId = areaController.findByNetworkId(area.getNetworkId());
        if (byNetworkId != null) {
            byNetworkId.setSynced(true);
            byNetworkId.setSyncing(false);
            areaController.saveAndNotify(Collections.singletonList(byNetworkId), true, false, false, null);
        }
    }
}
