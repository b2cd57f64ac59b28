/*
 * Edit screen for one approved phone contact. It splits the stored number into a country and a
 * national part for display, and joins them again on save. onCreate copies the contact from the
 * arguments. onCreateView wires up the save button, the dialing-code label and the keyboard Done
 * action, then loads countries off the main thread and picks the country to show. Save clicks and
 * Done both build a fresh contact from the inputs and pass it to DeviceContactPresenter, which
 * calls back into setLoading, showInvalidPhoneFormatError, showError and onSaveSuccess here.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.settings.ChooseCountryFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class EditDeviceContactFragment extends TitledFragment implements CountrySelectListener, EditDeviceContactView {

    EditText phoneNumberInput;

    TextView countryCodeView;

    Button saveButton;

    ImageView countryFlagView;

    /**
     * The contact as it was when the screen opened. buildContactFromInput copies it for every
     * save, and no shown code writes to this field.
     */
    private DeviceContactItem contact;

    private RelativeLayout countryLayout;
    private TextView countryNameView;

    /**
     * Empty until the background load in onCreateView finishes. Both country lookups and the
     * country chooser read this list.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    private Dialog progressDialog;

    public static EditDeviceContactFragment newInstance(@NonNull DeviceContactItem item) {
        Bundle args = new Bundle();
        args.putParcelable("contact", item);
        EditDeviceContactFragment fragment = new EditDeviceContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceContactItem contact = getArguments().getParcelable("contact");
        // Keeps its own DeviceContactItem built from the parcelable in the arguments, rather than
        // using that one directly.
        this.contact = new DeviceContactItem(contact);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_device_contact, container, false);

        phoneNumberInput = (EditText) layout.findViewById(R.id.phoneNumber);
        countryCodeView = (TextView) layout.findViewById(R.id.countryCode);
        saveButton = (Button) layout.findViewById(R.id.save_button);
        countryNameView = (TextView) layout.findViewById(R.id.countryName);
        countryLayout = (RelativeLayout) layout.findViewById(R.id.countryLayout);
        countryFlagView = (ImageView) layout.findViewById(R.id.countryFlag);

        saveButton.setOnClickListener(new SaveClickListener(this));
        countryCodeView.setOnClickListener(new CountryClickListener(this));
        phoneNumberInput.setOnEditorActionListener(new EditorActionListener(this));

        // Load countries, then choose the country from the phone number if there is one, else from the default country code
        rx.Observable.defer(() -> rx.Observable.just(AppUiUtilsKt.loadCountries(activity, false)))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(countryList -> {
                    // The list must be stored before either branch below, because
                    // selectCountryByName and the phone-code loop both search it.
                    countries = countryList;
                    // With no stored number, the screen falls back to the device's country code,
                    // matched against each country's ISO code.
                    if (contact.getPhone() == null || contact.getPhone().isEmpty()) {
                        selectCountryByName(DeviceUtils.getCountryCode(activity));
                        return;
                    }
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        String phoneNumber = this.contact.getPhone();
                        // libphonenumber can parse with the unknown region "ZZ" only when the
                        // number has a leading plus, and stored numbers lack one. For example,
                        // "15551234567" becomes "+15551234567", which gives country code 1 and
                        // national number 5551234567.
                        phoneNumber = phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber;
                        Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNumber, "ZZ");
                        String phoneCode = String.valueOf(phone.getCountryCode());
                        Country selectedCountry = null;
                        for (Country country : countries) {
                            // Matching is on the dialing code as text. The loop breaks at the
                            // first hit, so a code shared by several countries resolves to
                            // whichever comes first in the list.
                            if (country.getPhoneCode().equalsIgnoreCase(phoneCode)) {
                                selectedCountry = country;
                                break;
                            }
                        }
                        // selectedCountry stays null when no country has that dialing code, and
                        // showCountry then shows the unknown-country text.
                        showCountry(selectedCountry);
                        // Only the national part goes into the input, since the country part is
                        // shown in the code label.
                        phoneNumberInput.setText(String.valueOf(phone.getNationalNumber()));
                    } catch (NumberParseException e) {
                        String simpleName = EditDeviceContactFragment.class.getSimpleName();
                        new StringBuilder("NumberParseException was thrown: ").append(e.toString());
                        CrashLogger.logDebug(simpleName);
                        phoneNumberInput.setText(this.contact.getPhone());
                        selectCountryByName(DeviceUtils.getCountryCode(activity));
                    }
                });

        return layout;
    }

    final void onSaveClicked() {
        ((DeviceContactPresenter) getPresenter()).saveContact(buildContactFromInput());
    }

    final void onChooseCountryClicked() {
        // The chooser gets the current list, which is still empty if the background load has not
        // finished.
        navigationHost.addFragment(ChooseCountryFragment.newInstance(countries));
    }

    /**
     * Saves only on the Done action. Returning false marks the event as not handled, so the
     * default editor handling still runs.
     */
    final boolean onEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((DeviceContactPresenter) getPresenter()).saveContact(buildContactFromInput());
        }
        return false;
    }

    /**
     * Joins the selected dialing code, without its plus, to the typed digits. For example, "+44"
     * and "2071234567" give "442071234567", the plus-less form that onCreateView and
     * DeviceContactPresenter expect.
     */
    private DeviceContactItem buildContactFromInput() {
        DeviceContactItem item = new DeviceContactItem(contact);

        StringBuilder formattedPhone = new StringBuilder();

        String phoneCode = countryCodeView.getText().toString();
        if (phoneCode.startsWith("+")) {
            phoneCode = phoneCode.substring(1);
        }
        String phoneNumber = phoneNumberInput.getEditableText().toString();
        formattedPhone.append(phoneCode).append(phoneNumber);
        item.setPhone(formattedPhone.toString());

        return item;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.approved_phone_number);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.approved_phone_number))
                .build();
    }

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new DeviceContactPresenter();
    }

    /**
     * Finds the country with the given country code, and shows selected country info UI.
     *
     * @param countryCode code of the country to select and show.
     */
    private void selectCountryByName(String countryCode) {
        // There is no break, so if several countries share the ISO code (compared ignoring case),
        // the last one in the list is shown. If none matches, the result is null.
        Country selectedCountry = null;
        for (Country country : countries) {
            if (country.getIsoCode().equalsIgnoreCase(countryCode)) {
                selectedCountry = country;
            }
        }
        showCountry(selectedCountry);
    }

    @Override
    public final void onCountrySelected(Country country) {
        selectCountryByName(country.getIsoCode());
    }

    /**
     * Shows selected country on this fragment.
     *
     * @param selectedCountry Country to show.
     */
    private void showCountry(Country selectedCountry) {
        // The flag resource name is the ISO code plus "_flag", resolved to an id by
        // ImageHelper.getMipmapId.
        if (selectedCountry != null) {
            countryCodeView.setText("+" + selectedCountry.getPhoneCode());
            String flagName = selectedCountry.getIsoCode() + "_flag";
            countryFlagView.setVisibility(View.VISIBLE);
            ImageHelper.getImageLoader().load(ImageHelper.getMipmapId(getActivity(), flagName)).into(countryFlagView);
            countryNameView.setText(selectedCountry.getName());
            countryLayout.setVisibility(View.VISIBLE);
        } else {
            // The code label and countryLayout are left untouched here. Any dialing code shown
            // earlier stays in place and is still used by buildContactFromInput.
            countryFlagView.setVisibility(View.INVISIBLE);
            countryNameView.setText(getString(R.string.unknown_country));
        }
    }

    @Override
    public final void showError(Throwable e) {
        if (isAdded()) {
            ErrorHandler.showError(getActivity(), e);
        }
    }

    @Override
    public final void showInvalidPhoneFormatError() {
        SnackbarHelper.showMessage(getActivity(), getString(R.string.incorrect_phone_number_format), 5000, NoticeType.ERROR);
    }

    @Override
    public final void setLoading(final boolean loading) {
        // Any open dialog is dismissed first, so at most one is ever shown. setLoading(false) only
        // dismisses.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (loading) {
            progressDialog = Dialogs.createProgressDialog(getActivity());
            progressDialog.show();
        }
    }

    @Override
    public final void onSaveSuccess() {
        // Hides the keyboard for whichever view has focus before going back.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            AppUtils.hideKeyboardForView(v);
        }
        navigationHost.goBack();
    }
}
