/*
 * Rx action bound to one area: it ignores whatever value it receives and asks the owner controller
 * to sync that area silently.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.AreaItem;

import rx.functions.Action1;

final class AreaUpdateAction implements Action1 {
    private final AreaController owner;
    private final AreaItem area;

    AreaUpdateAction(AreaController owner, AreaItem area) {
        this.owner = owner;
        this.area = area;
    }

    @Override
    public final void call(Object o) {
        owner.syncAreaSilently(area);
    }
}
