package com.pelrora.mfamily.ui.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.pelrora.mfamily.utils.SnackbarHelper;

/**
 * Phone-number sign-up: Account Kit confirms the number (it sends and checks the SMS code), then
 * the interactor signs up on our server with the number and Account Kit's authorization code.
 */
public class SignUpPresenter {

    static final int ACCOUNT_KIT_REQUEST_CODE = 99;
    private static final String PHONE_NUMBER_KEY = "PHONE_NUMBER";

    private final SignUpInteractor interactor;
    /**
     * Saved in the instance state because the activity may be recreated while the Account Kit
     * screen is open, and onActivityResult still needs the number.
     */
    private PhoneNumber phoneNumber;

    public SignUpPresenter(SignUpInteractor interactor) {
        this.interactor = interactor;
    }

    /**
     * Forgets the Account Kit session (on log-out).
     */
    public static void reset() {
        AccountKit.logOut();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the key is absent, getParcelable returns null and phoneNumber stays null.
            phoneNumber = savedInstanceState.getParcelable(PHONE_NUMBER_KEY);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PHONE_NUMBER_KEY, phoneNumber);
    }

    public void sendPhoneNumber(Activity activity, PhoneNumber phoneNumber) {
        // Stored before Account Kit starts, because its result carries only the authorization
        // code, not the number.
        this.phoneNumber = phoneNumber;
        AccountKitConfiguration.AccountKitConfigurationBuilder builder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE);
        builder.setInitialPhoneNumber(phoneNumber);
        Intent intent = new Intent(activity, AccountKitActivity.class);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build());
        activity.startActivityForResult(intent, ACCOUNT_KIT_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, Intent data) {
        // The result code is not checked. A cancel or error is read from the AccountKitLoginResult
        // instead.
        if (requestCode != ACCOUNT_KIT_REQUEST_CODE || data == null) {
            return;
        }
        AccountKitLoginResult result = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
        if (result == null || result.wasCancelled()) {
            return;
        }
        if (result.getError() != null) {
            SnackbarHelper.showError(activity, result.getError().getUserFacingMessage());
        } else {
            interactor.signUp(activity, phoneNumber, result.getAuthorizationCode());
        }
    }
}
