/*
 * Failure handler for saving the SOS number. The screen closes as it does on success, and the
 * error is reported after that.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import rx.functions.Action1;

final class SaveErrorAction
    implements Action1
{

    private final AddSosPhonePresenter presenter;

    public final void call(Object obj)
    {
        AddSosPhonePresenter addsosphonepresenter = presenter;
        // The raw Action1 passes an Object, so the error is cast back to Throwable.
        Throwable throwable = (Throwable)obj;
        if (addsosphonepresenter.getView() != null)
        {
            addsosphonepresenter.getView().hideProgress();
            addsosphonepresenter.getView().closeScreen();
            addsosphonepresenter.getView().showError(throwable);
        }
    }

    SaveErrorAction(AddSosPhonePresenter addsosphonepresenter)
    {
        presenter = addsosphonepresenter;
    }
}
