package com.pelrora.mfamily.ui.fragments.device.add.base;

/**
 * Ignores the loaded info and emits whatever the presenter's isViewAttached() returns.
 */
final class PresenterResultMapper implements rx.functions.Func1 {

    private final AddDevicePresenter presenter;

    PresenterResultMapper(AddDevicePresenter presenter) {this.presenter = presenter;}

    @Override
    public Object call(Object itemDetailedInfo) {
        return presenter.isViewAttached();
    }
}
