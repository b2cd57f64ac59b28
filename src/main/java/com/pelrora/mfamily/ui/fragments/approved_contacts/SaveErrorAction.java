/*
 * Error callback of the contact save. It hides the loading dialog and shows the error, both only
 * when a view is attached.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

final class SaveErrorAction implements rx.functions.Action1 {
    private final DeviceContactPresenter presenter;

    SaveErrorAction(DeviceContactPresenter presenter) {this.presenter = presenter;}

    @Override
    public final void call(Object th) {
        final DeviceContactPresenter pres = presenter;
        final Throwable throwable = (Throwable) th;
        // With no view attached, the error is dropped.
        if (pres.getView() != null) {
            pres.getView().setLoading(false);
            pres.getView().showError(throwable);
        }
    }
}
