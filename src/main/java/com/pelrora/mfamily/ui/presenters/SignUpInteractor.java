package com.pelrora.mfamily.ui.presenters;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.accountkit.PhoneNumber;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.fragments.login.FillProfileInfoFragment;
import com.pelrora.mfamily.utils.PushIdStore;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.TimeZone;

/**
 * Signs up (or in) on the server with a confirmed phone number, then opens the profile page where
 * the new user gives a name and photo.
 */
public class SignUpInteractor {

    public void signUp(final Activity activity, PhoneNumber phoneNumber, String code) {
        // The number is the country code followed by the national number with no separator.
        // getOffset gives milliseconds, including daylight saving at this moment, and dividing
        // gives seconds: UTC+3 gives 10800000 / 1000 = 10800.
        SignInRequest request = new SignInRequest(null, null, 0,
                phoneNumber.getCountryCode() + phoneNumber.getPhoneNumber(), null, code,
                PushIdStore.getOrCreatePushId(),
                TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
                AppPreferences.getLocaleString(), 0);
        ControllersProvider.getInstance().getUserController().signInOrSignUp(request, null, new ServiceCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // runOnUiThread runs at once when already on the main thread and posts otherwise,
                // so the callback's thread does not matter. The cast requires the activity to
                // implement MainView.
                activity.runOnUiThread(() -> ((MainView) activity).addFragment(FillProfileInfoFragment.newInstance()));
            }

            @Override
            public void onFailure(int errorCode, final String errorMessage, Bundle bundle) {
                activity.runOnUiThread(() -> SnackbarHelper.showError(activity, errorMessage));
            }
        }, new Bundle(), false);
    }
}
