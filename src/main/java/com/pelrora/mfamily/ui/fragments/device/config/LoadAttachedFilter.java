/*
 * Rx filter for loadDevice emissions: it passes an emission only while the presenter still has a
 * view attached.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import rx.functions.Func1;

final class LoadAttachedFilter implements Func1 {
    private final DeviceConfigPresenter presenter;

    @Override
    public final Object call(Object aVoid) {
        // Skip if detached
        return presenter.getView() != null;
    }

    LoadAttachedFilter(DeviceConfigPresenter presenter) {
        this.presenter = presenter;
    }
}
