/*
 * Form for a new device contact: a name, an optional phone number with a country code, an optional
 * email and an optional photo, written to the Android contacts provider. The arguments decide
 * which of the phone and email fields show. A shared text watcher enables Done only when the name
 * and at least one of phone or email are non-empty. Done, or Enter/IME Done in the last field,
 * runs onDoneClicked, which secures the contacts permission before saveContact. saveContact
 * validates the input, writes one batch of provider inserts tied to a new raw contact, tells the
 * target fragment through ContactDataCallback and goes back. The country list loads
 * asynchronously, and the photo comes from PhotoPickerHelper, scaled and cropped.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.dialogs.PhotoPickerHelper;
import com.pelrora.mfamily.ui.fragments.settings.ChooseCountryFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUiUtilsKt;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.PhoneUtils;
import com.pelrora.mfamily.utils.SimpleTextWatcher;
import com.pelrora.mfamily.utils.permission.PermissionCallbackAdapter;
import com.pelrora.mfamily.utils.permission.PermissionCodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateContactFragment extends MvpCompatTitleFragment implements ImagePickerCallback, CountrySelectListener {

    private ImageView profilePhoto;
    private View addPhotoLayout;
    private EditText nameInput;
    private TextView countryCodeView;
    private EditText phoneInput;
    private EditText emailInput;
    /**
     * Enabled and disabled by the text watcher as isFormFilled changes.
     */
    Button doneButton;

    /**
     * When arguments exist and a key is missing, onCreate defaults it to true. With no arguments
     * at all, both stay at Java's default of false, and validateInput then accepts anything.
     */
    private boolean emailEnabled;
    private boolean phoneEnabled;

    private TextView.OnEditorActionListener editorActionListener = new CreateContactEditorActionListener(this);

    /**
     * Empty until the asynchronous country load finishes. Before then showCountryCode finds no
     * match and leaves the code text unchanged.
     */
    private ArrayList<Country> countries = new ArrayList<>();

    private PhotoPickerHelper imagePicker;
    /**
     * The cropped profile bitmap saved by saveContact. When it is null, no photo row is inserted.
     */
    private Bitmap photo;

    /**
     * Saves only when the event is the Enter key or the action is IME Done, and the form is
     * filled. It always returns false, so the event is never reported as consumed and the editor
     * keeps its default handling.
     */
    final boolean onEditorAction(int actionId, KeyEvent event) {
        if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) && isFormFilled()) {
            onDoneClicked();
        }
        return false;
    }

    /**
     * The "email" and "phone" keys here must match the ones read in onCreate.
     */
    public static Fragment newInstance(boolean emailEnabled, boolean phoneEnabled) {
        final Bundle args = new Bundle();
        args.putBoolean("email", emailEnabled);
        args.putBoolean("phone", phoneEnabled);

        final Fragment fragment = new CreateContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            emailEnabled = getArguments().getBoolean("email", true);
            phoneEnabled = getArguments().getBoolean("phone", true);
        }
    }

    @Override
    public final void onImagesChosen(final List<ChosenImage> images) {
        // Posting to the main looper makes the view updates run on the UI thread. Only the first
        // chosen image is used, and a null or empty list changes nothing. Any failure is logged
        // and the form stays as it was.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (images == null || images.isEmpty()) {
                return;
            }
            final String photoPath = images.get(0).getOriginalPath();
            try {
                // Decodes at the configured profile size with the EXIF rotation applied, crops to
                // exactly that size, then recycles the decoded bitmap.
                final int photoSize = getResources().getInteger(R.integer.profile_photo_size);
                final int rotation = ImageHelper.getExifRotation(photoPath);
                final Bitmap bitmap = ImageHelper.decodeSampledFile(photoPath, photoSize, photoSize, rotation);
                photo = ImageHelper.cropToSize(bitmap, photoSize, photoSize);
                bitmap.recycle();

                addPhotoLayout.setVisibility(View.INVISIBLE);
                // The preview loads from the original file path, not from the cropped bitmap.
                ImageHelper.loadImageNoCache(photoPath, profilePhoto);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        });
    }

    @Override
    public final void onError(final String message) {
    }

    @Override
    public final String getTitle() {
        return getString(R.string.new_contact);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // After a recreation, the picker is rebuilt and its saved state restored, so a pick still
        // in progress can be completed through onActivityResult.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            if (imagePicker == null) {
                imagePicker = new PhotoPickerHelper(this, this, this);
            }
            imagePicker.restoreState(savedInstanceState);
        }

        profilePhoto = (ImageView) view.findViewById(R.id.profile_photo);
        nameInput = (EditText) view.findViewById(R.id.edit_name);
        phoneInput = (EditText) view.findViewById(R.id.phoneNumber);
        emailInput = (EditText) view.findViewById(R.id.edit_email);
        countryCodeView = (TextView) view.findViewById(R.id.countryCode);
        doneButton = (Button) view.findViewById(R.id.done_button);
        final View emailInputLayout = view.findViewById(R.id.email_input);
        final FrameLayout phoneLayout = (FrameLayout) view.findViewById(R.id.phoneLayout);

        // Whichever field is shown last gets the Done IME action and the shared editor listener.
        // If email is hidden, that is the phone field; if phone is hidden, the email field. When
        // both show, only the email field gets the listener.
        if (!emailEnabled) {
            emailInput.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.GONE);

            phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneInput.setOnEditorActionListener(editorActionListener);
        }

        if (!phoneEnabled) {
            phoneLayout.setVisibility(View.GONE);

            emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            emailInput.setOnEditorActionListener(editorActionListener);
        }

        if (emailEnabled && phoneEnabled) {
            emailInput.setOnEditorActionListener(editorActionListener);
        }

        // A single watcher on all three fields re-checks the whole form on any edit.
        final SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final boolean formFilled = isFormFilled();
                doneButton.setEnabled(formFilled);
            }
        };

        nameInput.addTextChangedListener(watcher);
        phoneInput.addTextChangedListener(watcher);
        emailInput.addTextChangedListener(watcher);

        countryCodeView.setOnClickListener(new CreateContactSubmitListener(this));

        doneButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onDoneClicked();
            }
        });

        profilePhoto = (ImageView) view.findViewById(R.id.profile_photo);
        addPhotoLayout = view.findViewById(R.id.addPhotoLayout);
        profilePhoto.setOnClickListener(new CreateContactCancelListener(this));

        // When the country list arrives on the main thread, it replaces the field and the code for
        // the device's country is shown.
        Observable.just(AppUiUtilsKt.loadCountries(activity, false))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(countries -> {
                this.countries = countries;
                showCountryCode(DeviceUtils.getCountryCode(activity));
            });
    }

    final void openCountryPicker() {
        ((MainView) activity).addFragment(ChooseCountryFragment.newInstance(countries));
    }

    /**
     * Matches ISO codes ignoring case, so "us" matches "US". If several countries match, the last
     * one wins. With no match, the current text stays.
     */
    private void showCountryCode(String isoCode) {
        Country selectedCountry = null;
        for (Country country : countries) {
            if (country.getIsoCode().equalsIgnoreCase(isoCode)) {
                selectedCountry = country;
            }
        }
        if (selectedCountry != null) {
            countryCodeView.setText("+".concat(selectedCountry.getPhoneCode()));
        }
    }

    /**
     * The "+" in the code view is dropped before appending, so the result has exactly one. With
     * code "+44" and phone "12345", the result is "+4412345", and code "44" gives the same. With
     * an empty phone, the result is just the "+" and the code digits.
     */
    private String buildPhoneNumber() {
        final StringBuilder builder = new StringBuilder("+");

        final String code = countryCodeView.getText().toString();
        return builder.append(code.startsWith("+") ? code.substring(1) : code)
                   .append(getPhoneText())
                   .toString();
    }

    private String getPhoneText() {
        return phoneInput.getEditableText().toString();
    }

    /**
     * Checks the raw, untrimmed text, so spaces alone count as a phone number here. The email
     * check in hasEmail works the same way.
     */
    private boolean hasPhone() {
        return !TextUtils.isEmpty(getPhoneText());
    }

    private boolean hasEmail() {
        return !TextUtils.isEmpty(getEmailText());
    }

    /**
     * Without the contacts permission, the save runs only after a grant under request code 44.
     * With the permission, it runs at once.
     */
    final void onDoneClicked() {
        if (!hasPermission(PermissionCodes.CONTACTS)) {
            requestPermission(PermissionCodes.CONTACTS, 44, new PermissionCallbackAdapter() {
                @Override
                public void onGranted() {
                    saveContact();
                }
            });
        } else {
            saveContact();
        }
    }

    /**
     * Only the name is trimmed. A name of "  " fails, but a phone of "  " passes.
     */
    final boolean isFormFilled() {
        final boolean isNameFilled = !TextUtils.isEmpty(getNameText());
        final boolean isEmailFilled = !TextUtils.isEmpty(getEmailText());
        final boolean isPhoneFilled = !TextUtils.isEmpty(getPhoneText());
        return isNameFilled && (isPhoneFilled || isEmailFilled);
    }

    /**
     * When both fields are enabled, only the filled ones are validated. If both are empty, the
     * phone branch runs and reports a phone error. When neither is enabled, the input passes.
     */
    private boolean validateInput() {
        final String email = getEmailText();
        // Built even when the phone is empty, which gives "+" plus the code. Only validatePhone
        // and saveContact use it, and both check hasPhone first.
        final String phone = buildPhoneNumber();

        if (phoneEnabled && emailEnabled) {
            if (!hasEmail()) {
                return validatePhone(phone);
            } else if (!hasPhone()) {
                return validateEmail(email);
            }
            // The && stops at the first failure, so a bad email hides any phone error until the
            // email is corrected.
            return validateEmail(email) && validatePhone(phone);
        } else if (phoneEnabled) {
            return validatePhone(phone);
        } else if (emailEnabled) {
            return validateEmail(email);
        } else {
            return true;
        }
    }

    /**
     * Each failure shows one error snackbar and moves focus to the field at fault. Empty text
     * fails before the format check runs.
     */
    private boolean validatePhone(final String phone) {
        if (!hasPhone() || !PhoneUtils.isValidPhone(phone)) {
            SnackbarHelper.showError(activity, R.string.incorrect_phone_number_format);
            phoneInput.requestFocus();
            return false;
        }
        return true;
    }

    private boolean validateEmail(final String email) {
        if (!hasEmail() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SnackbarHelper.showError(activity, R.string.write_correct_email);
            emailInput.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The picker state is written before super, so it sits in the same bundle that
        // onViewCreated checks for "picker_path".
        if (imagePicker != null) {
            imagePicker.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and the helper is left to decide whether the request code
        // belongs to it.
        if (imagePicker != null) {
            imagePicker.onPickerResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_contact, container, false);
    }

    private String getEmailText() {
        return emailInput.getText().toString();
    }

    private String getNameText() {
        return nameInput.getText().toString().trim();
    }

    final void saveContact() {
        if (!validateInput()) {
            return;
        }

        // Operation index 0 is the raw contact insert. Each data row uses back reference 0 to take
        // that contact's new id, so this must stay the first operation.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Null account type and name create a contact that is not tied to any sync account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                           .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                           .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                           .build());

        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                           .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                           .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                           .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getNameText())
                           .build());

        // The phone row is stored as a mobile number in full international form. The email row
        // below is stored as a work address.
        if (hasPhone()) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                               .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                               .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, buildPhoneNumber())
                               .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                               .build());
        }

        if (hasEmail()) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                               .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                               .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, getEmailText())
                               .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                               .build());
        }

        // PNG ignores the quality value of 75. IS_SUPER_PRIMARY 1 makes this the contact's default
        // photo.
        if (photo != null) {
            final ByteArrayOutputStream blob = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 75, blob);
            operations.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, blob.toByteArray())
                    .build());

            try {
                blob.flush();
            } catch (IOException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }

        // All rows go in one applyBatch call. On success, the target is told the name, with null
        // for an empty phone or email, and the screen closes. On any exception, a generic error
        // shows and the form stays open.
        try {
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);

            final Fragment fragment = getTargetFragment();
            if (fragment instanceof ContactDataCallback) {
                ((ContactDataCallback) fragment).onDataEntered(getNameText(), hasPhone() ? buildPhoneNumber() : null, hasEmail() ? getEmailText() : null);
            }

            navigationHost.goBack();
        } catch (Exception e) {
            SnackbarHelper.showSomethingWrong(getActivity());
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public final void onCountrySelected(Country country) {
        showCountryCode(country.getIsoCode());
    }

    /**
     * Creates the helper the first time, or rebinds the existing one to this fragment, then starts
     * a pick with request code 99.
     */
    final void showImagePicker() {
        if (imagePicker == null) {
            imagePicker = new PhotoPickerHelper(this, this, this);
        } else {
            // Rebind the existing helper to this fragment
            imagePicker.reset(this, this, this);
        }
        imagePicker.pickImage(99);
    }
}
