/*
 * Error handler for removeDevice. Errors do not pass through RemoveAttachedFilter, so this checks
 * for an attached view itself before hiding the progress shown at the start and reporting the
 * error.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import rx.functions.Action1;

final class RemoveErrorAction implements Action1 {
    private final DeviceConfigPresenter presenter;

    RemoveErrorAction(DeviceConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object throwable) {
        DeviceConfigPresenter presenter = this.presenter;
        Throwable error = (Throwable) throwable;
        DeviceConfigView view = (DeviceConfigView) presenter.getView();
        if (view == null) {
            return;
        }
        view.hideProgress();
        view.showError(error);
    }
}
