/*
 * Filter predicate for the save result. It lets an emission through only while
 * DeviceContactPresenter still has a view attached, so SaveSuccessAction runs only then.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

final class SaveContactFunc implements rx.functions.Func1 {
    private final DeviceContactPresenter presenter;

    SaveContactFunc(DeviceContactPresenter presenter) {this.presenter = presenter;}

    @Override
    public final Object call(Object o) {
        return presenter.isViewAttached();
    }
}
