/*
 * Rx callback that ignores the emitted value and reports the area captured at construction to the
 * quick alert fragment as added.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.storage.model.AreaItem;

import rx.functions.Action1;

final class QuickAlertAreaAction implements Action1 {
    private final QuickAlertFragment fragment;
    private final AreaItem area;

    QuickAlertAreaAction(QuickAlertFragment quickAlertFragment, AreaItem areaItem) {
        fragment = quickAlertFragment;
        area = areaItem;
    }

    @Override
    public final void call(Object o) {
        fragment.onAreaAdded(area);
    }
}
