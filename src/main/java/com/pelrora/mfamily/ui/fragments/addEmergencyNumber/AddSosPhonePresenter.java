/*
 * Validates a full SOS number and, if it is valid, writes it to the view's device item and sends
 * the update; the save actions handle the result.
 */
package com.pelrora.mfamily.ui.fragments.addEmergencyNumber;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.utils.PhoneUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class AddSosPhonePresenter extends MvpBasePresenter<AddSosPhoneView>
{

    final void saveSosPhone(String s)
    {
// Goes on only when a view is attached and its field is not blank; otherwise it returns with no
// message.
label0:
        {
            if (getView() != null)
            {
                if (getView().isPhoneNumberFilled())
                {
                    break label0;
                }
            }
            return;
        }
        boolean flag;
        if (!TextUtils.isEmpty(s) && PhoneUtils.isValidPhone(s))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (!flag)
        {
            getView().showInvalidNumberError();
            return;
        } else
        {
            getView().showProgress();
            // The item is changed before the request, so it holds the new number whatever the
            // update's outcome.
            getView().getDeviceItem().setSosPhone(s);
            DeviceRepository.getInstance().updateDevice(getView().getDeviceItem()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveSuccessAction(this), new SaveErrorAction(this));
            return;
        }
    }
}
