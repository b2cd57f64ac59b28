package com.pelrora.mfamily.ui.fragments.device.add.base;

/**
 * Ignores the loaded info and emits whatever the presenter's b() returns.
 */
final class PresenterResultMapper implements rx.c.h {

    private final AddDevicePresenter presenter;

    PresenterResultMapper(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public Object a(Object itemDetailedInfo) {
        return presenter.b();
    }
}
