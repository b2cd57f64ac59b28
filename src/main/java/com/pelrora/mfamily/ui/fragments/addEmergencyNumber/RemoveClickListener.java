/*
 * Clears the SOS number. On click it empties the device item's number and sends the update without
 * the presenter's validation; the remove actions handle the result.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import android.view.View;

import com.pelrora.mfamily.chat.DeviceRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class RemoveClickListener
    implements android.view.View.OnClickListener
{

    private final AddSosPhoneFragment fragment;

    public final void onClick(View view)
    {
        AddSosPhonePresenter addsosphonepresenter = (AddSosPhonePresenter)fragment.getPresenter();
        // Nothing happens if the presenter has no attached view.
        if (addsosphonepresenter.getView() != null)
        {
            addsosphonepresenter.getView().showProgress();
            // An empty string, not null, marks the number as removed.
            addsosphonepresenter.getView().getDeviceItem().setSosPhone("");
            DeviceRepository.getInstance().updateDevice(addsosphonepresenter.getView().getDeviceItem()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RemoveSuccessAction(addsosphonepresenter), new RemoveErrorAction(addsosphonepresenter));
        }
    }

    RemoveClickListener(AddSosPhoneFragment addsosphonefragment)
    {
        fragment = addsosphonefragment;
    }
}
