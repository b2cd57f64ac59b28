/*
 * Success callback of the contact save. It hides the loading dialog, then lets the view go back
 * through onSaveSuccess.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

final class SaveSuccessAction implements rx.functions.Action1 {
    private final DeviceContactPresenter presenter;

    SaveSuccessAction(DeviceContactPresenter presenter) {this.presenter = presenter;}

    @Override
    public final void call(Object item) {
        final DeviceContactPresenter pres = this.presenter;
        // This runs only after SaveContactFunc's filter found a view attached.
        pres.getView().setLoading(false);
        pres.getView().onSaveSuccess();
    }
}
