package com.pelrora.mfamily.ui.fragments.approved_contacts;

/**
 * Maps each emitted value to the presenter's attached view.
 */
final class SaveContactFunc implements rx.c.h {
    private final DeviceContactPresenter presenter;

    SaveContactFunc(DeviceContactPresenter presenter) {this.presenter = presenter;}

    @Override
    public final Object a(Object o) {
        return presenter.b();
    }
}
