/*
 * Completion callback for the user-devices stream that switches an attached view to its content
 * state; detached views are skipped.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

final class UserDevicesPresenter$3 implements rx.functions.Action0 {
    final UserDevicesPresenter presenter;

    UserDevicesPresenter$3(UserDevicesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call() {
        if (this.presenter.isViewAttached()) {
            ((UserDevicesView)this.presenter.getView()).showContent();
        }
    }
}
