/*
 * Failure handler for removing the SOS number. If a view is attached, it hides progress, closes
 * the screen and then reports the error.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import rx.functions.Action1;

final class RemoveErrorAction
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

    RemoveErrorAction(AddSosPhonePresenter addsosphonepresenter)
    {
        presenter = addsosphonepresenter;
    }
}
