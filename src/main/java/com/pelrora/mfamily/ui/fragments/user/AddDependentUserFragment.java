/*
 * First step of registering a dependent user. The screen collects a name, an optional photo, a
 * date of birth and acceptance of the privacy terms, then passes the name and cropped avatar to
 * PendingRegistrationHolder and opens the circle selection screen. Next and the keyboard's submit
 * action work only while the name has non-blank text and the terms box is checked. The birth date
 * is displayed but is neither checked nor submitted. Photo picking goes through PhotoPickerHelper,
 * whose state is saved and restored across recreation.
 */
package com.pelrora.mfamily.ui.fragments.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.pelrora.mfamily.ui.PopupWebActivity;
import com.pelrora.mfamily.ui.dependetCircleSelection.DependentUserCircleSelectionFragment;
import com.pelrora.mfamily.ui.dependetCircleSelection.PendingRegistrationHolder;
import com.pelrora.mfamily.ui.dialogs.PhotoPickerHelper;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.SimpleTextWatcher;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddDependentUserFragment extends MvpCompatTitleFragment implements ImagePickerCallback {
    ImageView avatarView;
    View addPhotoLayout;
    TextInputLayout nameInput;
    TextView dateOfBirthView;
    CheckBox termsCheckBox;
    View nextButton;
    private Date birthDate;
    /**
     * Created on each avatar tap, or when saved picker state is restored. While it is null, state
     * saving and activity results skip it.
     */
    PhotoPickerHelper imePicker;
    /**
     * Cropped avatar handed over at submit; stays null when no photo was chosen.
     */
    Bitmap avatarBitmap;

    /**
     * Lets the Enter key or the done action submit the name field, but only when the form is
     * valid. Returning false keeps the default editor handling as well.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || actionId == EditorInfo.IME_ACTION_DONE) && AddDependentUserFragment.this.isFormValid()) {
                AddDependentUserFragment.this.submit();
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_dependent_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presence of the "picker_path" key decides whether a picker must exist before
        // restoreState runs, so one is created if none is held yet.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            if (imePicker == null) {
                imePicker = new PhotoPickerHelper(this, this, this);
            }
            imePicker.restoreState(savedInstanceState);
        }
        avatarView = (ImageView) view.findViewById(R.id.profile_photo);
        addPhotoLayout = view.findViewById(R.id.addPhotoLayout);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each tap replaces any earlier helper with a fresh one; 98 is the request code
                // handed to the picker.
                imePicker = new PhotoPickerHelper(AddDependentUserFragment.this, AddDependentUserFragment.this,
                        AddDependentUserFragment.this);
                imePicker.pickImage(98);
            }
        });
        nameInput = (TextInputLayout) view.findViewById(R.id.name_input);
        dateOfBirthView = (TextView) view.findViewById(R.id.date_of_birth);
        // The picker opens on focus as well as on click, so it also appears when focus reaches the
        // field without a click.
        dateOfBirthView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
        dateOfBirthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showDatePicker();
            }
        });
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                submit();
            }
        });
        nameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        nameInput.getEditText().setOnEditorActionListener(editorActionListener);
        termsCheckBox = (CheckBox) view.findViewById(R.id.terms_checkbox);
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                updateNextButton();
            }
        });
        TextView privacyPolicyView = (TextView) view.findViewById(R.id.privacy_policy);
        // Html.fromHtml renders the markup held in the string resource.
        privacyPolicyView.setText(Html.fromHtml(getString(R.string.accept_and_agree_private_policy)));
        privacyPolicyView.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                Intent intent = new Intent(getContext(), PopupWebActivity.class);
                intent.putExtra("url", getString(R.string.dependent_user_privacy_policy_url));
                intent.putExtra("title", getString(R.string.privacy_policy));
                startActivity(intent);
            }
        });
    }

    /**
     * The name is passed untrimmed, so leading and trailing spaces are kept even though
     * isFormValid trims them for its check.
     */
    final void submit() {
        PendingRegistrationHolder.setPending(nameInput.getEditText().getText().toString(), avatarBitmap);
        navigationHost.addFragment(DependentUserCircleSelectionFragment.newInstance());
    }

    /**
     * The dialog starts at today's date and is shown through the activity's framework
     * FragmentManager, not the support one.
     */
    final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePickerDialog view, int year, int month, int day) {
                setBirthDate(year, month, day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(getActivity().getFragmentManager(), "DatePickerDialog");
    }

    final void setBirthDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, as the picker delivers it and Calendar.set expects it: set(2010, 0,
        // 15) gives 15 January 2010. Only the date fields are set, so the time of day stays at the
        // current time.
        calendar.set(year, month, day);
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        birthDate = calendar.getTime();
        dateOfBirthView.setText(dateFormat.format(birthDate));
        updateNextButton();
    }

    final void updateNextButton() {
        boolean enable = isFormValid();
        nextButton.setEnabled(enable);
    }

    final boolean isFormValid() {
        // A layout without an inner EditText counts as an empty name. getTrimmedLength ignores
        // surrounding whitespace, so a name of only spaces fails the check.
        boolean nameFilled = nameInput.getEditText() != null
                && TextUtils.getTrimmedLength(nameInput.getEditText().getText()) != 0;
        boolean termsAccepted = termsCheckBox.isChecked();
        return nameFilled && termsAccepted;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The picker's state is saved only once a helper exists.
        if (imePicker != null) {
            imePicker.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imePicker != null) {
            imePicker.onPickerResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final String getTitle() {
        return getString(R.string.add_dependent_user);
    }

    @Override
    public final ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @Override
    public final void onImagesChosen(final List<ChosenImage> images) {
        // The work is posted to the main looper so the view changes below run on the main thread,
        // whichever thread delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                if (images != null && !images.isEmpty()) {
                    // Only the first chosen image is used.
                    String path = images.get(0).getOriginalPath();
                    try {
                        // Decodes a downsampled bitmap using the file's EXIF rotation, crops it to
                        // the square profile size and frees the intermediate bitmap. The ImageView
                        // is then loaded separately from the file path. Any failure is logged, and
                        // the earlier avatar is kept if the crop was not reached.
                        int photoSize = getResources().getInteger(R.integer.profile_photo_size);
                        Bitmap bitmap = ImageHelper.decodeSampledFile(path, photoSize, photoSize,
                                ImageHelper.getExifRotation(path));
                        avatarBitmap = ImageHelper.cropToSize(bitmap, photoSize, photoSize);
                        bitmap.recycle();
                        addPhotoLayout.setVisibility(View.INVISIBLE);
                        ImageHelper.loadImageNoCache(path, avatarView);
                    } catch (Exception ex) {
                        CrashLogger.logException(ex);
                    }
                }
            }
        });
    }

    /**
     * Picker errors are ignored.
     */
    @Override
    public final void onError(String message) {}
}
