/*
 * Success handler for removing the SOS number. It ignores the emitted value; an attached view gets
 * progress hidden and the screen closed.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import rx.functions.Action1;

final class RemoveSuccessAction
    implements Action1
{

    private final AddSosPhonePresenter presenter;

    public final void call(Object obj)
    {
        AddSosPhonePresenter addsosphonepresenter = presenter;
        // Does nothing once the view is detached.
        if (addsosphonepresenter.getView() != null)
        {
            addsosphonepresenter.getView().hideProgress();
            addsosphonepresenter.getView().closeScreen();
        }
    }

    RemoveSuccessAction(AddSosPhonePresenter addsosphonepresenter)
    {
        presenter = addsosphonepresenter;
    }
}
