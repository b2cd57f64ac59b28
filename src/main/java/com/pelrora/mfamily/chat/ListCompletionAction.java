/*
 * Rx action that ignores the emitted value and has the AreaController delete the captured list of
 * areas, reporting through the stored AreaCallback. AreaDeleteTask uses it as its success handler.
 */
package com.pelrora.mfamily.chat;

import java.util.List;

import rx.functions.Action1;

final class ListCompletionAction implements Action1 {
    private final AreaController areaController;
    private final List areas;
    private final AreaCallback callback;

    ListCompletionAction(final AreaController areaController, final List list, final AreaCallback callback) {
        this.areaController = areaController;
        areas = list;
        this.callback = callback;
    }

    @Override
    public final void call(final Object o) {
        areaController.deleteAreas(areas, callback);
    }
}
