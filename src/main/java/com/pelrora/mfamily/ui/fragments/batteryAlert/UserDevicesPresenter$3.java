package com.pelrora.mfamily.ui.fragments.batteryAlert;

/**
 * Completion action that shows the content only when a view is still attached.
 */
final class UserDevicesPresenter$3 implements rx.c.a_2 {
    final UserDevicesPresenter presenter;

    UserDevicesPresenter$3(UserDevicesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a() {
        if (this.presenter.b()) {
            ((UserDevicesView)this.presenter.a()).showContent();
        }
    }
}
