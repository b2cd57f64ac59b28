/*
 * Error callback of the add-device pipeline: hides the progress indicator, then shows the error,
 * but only while the presenter still has a view.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

final class AddDeviceErrorAction implements rx.functions.Action1 {

    private final AddDevicePresenter presenter;

    AddDeviceErrorAction(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public void call(Object throwable) {
        final Throwable errorValue = (Throwable) throwable;
        if (presenter.getView() != null) {
            presenter.getView().hideProgress();
            presenter.getView().showError(errorValue);
        }
    }
}
