/*
 * Callable that first looks up the stored area sharing the given area's network id and marks that
 * stored copy pending sync. Only after that lookup, if the area passes the type check below, is
 * its network id replaced by Long.MAX_VALUE minus itself, so 5 becomes 9223372036854775802. The
 * passed area is returned.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.AreaItem;

import java.util.Collections;
import java.util.concurrent.Callable;

final class AreaNetworkIdTask implements Callable<AreaItem> {
    private final AreaController owner;
    private final AreaItem area;

    AreaNetworkIdTask(AreaController owner, AreaItem area) {
        this.owner = owner;
        this.area = area;
    }

    @Override
    public final AreaItem call() {
        AreaController owner = this.owner;
        AreaItem area = this.area;
        long netId = area.getNetworkId();
        AreaItem queryArea = owner.findByNetworkId(netId);
        owner.markPendingSync(Collections.singletonList(queryArea));
        if (area.isWalmart()) {
            area.setNetworkId(Long.MAX_VALUE - netId);
        }
        return area;
    }
}
