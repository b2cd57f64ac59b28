package com.pelrora.mfamily.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.PhoneNumberLayout;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.PhoneUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Change of the user's phone number: the new number is sent to the server, which sends it a
 * confirmation code; the code is entered on ConfirmNewPhoneNumberFragment.
 */
public class EditPhoneNumberFragment extends MvpCompatTitleFragment implements CountrySelectListener {

    private PhoneNumberLayout phoneNumberLayout;

    public static EditPhoneNumberFragment newInstance() {
        return new EditPhoneNumberFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_phone_number_fragment, container, false);
        phoneNumberLayout = (PhoneNumberLayout) view.findViewById(R.id.phoneNumberLayout);
        phoneNumberLayout.setActivity(getActivity());
        phoneNumberLayout.setChooseCountryHandler(navigationHost);
        // The keyboard's continue action and the button both send the number.
        phoneNumberLayout.setOnContinueListener(this::sendPhoneNumber);
        view.findViewById(R.id.continueButton).setOnClickListener(v -> sendPhoneNumber());
        return view;
    }

    @Override
    public void onCountrySelected(Country country) {
        phoneNumberLayout.onCountrySelected(country);
    }

    private void sendPhoneNumber() {
        final String phoneNumber = phoneNumberLayout.getFullPhoneNumber();
        // Validity is checked first, so no request goes out for a malformed number or without a
        // connection.
        if (!PhoneUtils.isValidPhone(phoneNumber)) {
            phoneNumberLayout.showInvalidNumber();
        } else if (!NetworkUtils.ensureConnected(getActivity())) {
            // Warning shown for 2500 ms.
            SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
        } else {
            // The request runs on the IO scheduler; the result is handled on the main thread.
            ControllersProvider.getInstance().getUserController().updatePhone(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> {
                        // The response can arrive after the user has left; navigation and the
                        // error snackbar are skipped then.
                        if (isAdded()) {
                            ConfirmNewPhoneNumberFragment fragment = new ConfirmNewPhoneNumberFragment();
                            Bundle args = new Bundle();
                            // The number that was sent is passed on, not re-read from the field,
                            // which may have been edited while the request ran.
                            args.putString(ConfirmNewPhoneNumberFragment.Companion.getPHONE_NUMBER_KEY(), phoneNumber);
                            fragment.setArguments(args);
                            navigationHost.addFragment(fragment);
                        }
                    }, error -> {
                        if (isAdded()) {
                            SnackbarHelper.showServerError(getActivity());
                        }
                    });
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.phone);
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }
}
