/*
 * Rx filter on the deleteDevice result: it passes only while a view is attached, so
 * RemoveSuccessAction never calls into a detached view.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import rx.functions.Func1;

final class RemoveAttachedFilter implements Func1 {
    private final DeviceConfigPresenter presenter;

    @Override
    public final Object call(Object aVoid) {
        // Skip if detached
        return presenter.getView() != null;
    }

    RemoveAttachedFilter(DeviceConfigPresenter presenter) {
        this.presenter = presenter;
    }
}
