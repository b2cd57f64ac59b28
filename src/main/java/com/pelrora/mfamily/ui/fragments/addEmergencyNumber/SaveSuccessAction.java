/*
 * Success handler for saving the SOS number. It ignores the emitted value, hides progress and
 * closes the screen.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import rx.functions.Action1;

final class SaveSuccessAction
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

    SaveSuccessAction(AddSosPhonePresenter addsosphonepresenter)
    {
        presenter = addsosphonepresenter;
    }
}
