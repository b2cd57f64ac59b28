/*
 * A screen for naming and colouring a circle, either creating a new one or editing one passed in
 * its arguments. The factory methods fill the arguments, onCreate reads them, and onCreateView
 * wires the name field, the five-colour picker and the save button. onCreateView also registers
 * the fragment with the circle controller for sync, item and load callbacks until onDestroyView
 * removes it. saveCircle checks the trimmed name, locks input and hands the circle to the
 * controller, whose callbacks later unlock input, show a snackbar and navigate. circleModified
 * tracks the user's edits across recreation and, together with inputLocked, decides whether the
 * save button is enabled.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LoadListener;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.CircularColorPicker;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;

import java.util.List;

public class CreateOrEditCircleFragment extends MvpCompatTitleFragment implements ItemListener<CircleItem>, SyncListener, LoadListener {
    private static final String CIRCLE_KEY = "CIRCLE_KEY";
    private static final String IS_EDIT_MODE_KEY = "IS_EDIT_MODE_KEY";
    private static final String IS_FOR_DEPENDENT_USER = "isForDependentUser";
    static final String WAS_CIRCLE_MODIFIED = "WAS_CIRCLE_MODIFIED";
    private static final String className = CreateOrEditCircleFragment.class.getCanonicalName();
    /**
     * Read from resources in onAttach and shared by every instance; the name watcher uses it only
     * to decide when to show the character counter.
     */
    static int maxCircleNameLength;
    /**
     * Set by any text or colour change; in edit mode the save button stays disabled until this is
     * true.
     */
    boolean circleModified;
    private boolean editMode;
    private boolean forDependentUser;
    /**
     * True from a save request until a controller callback unlocks input; while set, the save
     * button and the name field are disabled.
     */
    private boolean inputLocked;
    private boolean isShared;
    private CircularColorPicker colorPicker;
    private CircleItem circle;
    TextInputLayout nameInputLayout;
    private Button saveButton;
    /**
     * Style and colour pairs in the order the picker shows them, built in onCreateView.
     */
    private CircleStyleChoice[] styleOptions;
    private TextView nameEditText;

    private UserManager circleManager = ControllersProvider.getInstance().getUserController();
    private CircleManager circleRepository =ControllersProvider.getInstance().getCircleController();
    private PurchaseManager userManager = ControllersProvider.getInstance().getSettingsController();

    /**
     * Edit mode expects a non-null circle, since getTitle and saveCircle read it. A null circle is
     * left out of the bundle, so onCreate gets null back for it.
     */
    public static CreateOrEditCircleFragment newInstance(boolean editMode, CircleItem circle) {
        CreateOrEditCircleFragment fragment = new CreateOrEditCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EDIT_MODE_KEY, editMode);
        bundle.putBoolean(IS_FOR_DEPENDENT_USER, false);
        if (circle != null) {
            bundle.putParcelable(CIRCLE_KEY, circle);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns a create-mode instance with no circle. After a successful create it goes back
     * instead of switching to the family screen.
     */
    public static Fragment newDependentUserInstance() {
        CreateOrEditCircleFragment fragment = new CreateOrEditCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EDIT_MODE_KEY, false);
        bundle.putBoolean(IS_FOR_DEPENDENT_USER, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        maxCircleNameLength = activity.getResources().getInteger(R.integer.max_circle_name_length);
    }

    @Override
    public final String getTitle() {
        return this.editMode ? getString(R.string.circle_settings, this.circle.getName()) : AppUtils.getResourceString(R.string.create_circle);
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        getActivity().getWindow().setSoftInputMode(16);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder().setType(ToolbarButtonType.BACK).setTitle(getTitle()).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.circle = (CircleItem) arguments.getParcelable(CIRCLE_KEY);
            this.editMode = arguments.getBoolean(IS_EDIT_MODE_KEY);
            this.forDependentUser = arguments.getBoolean(IS_FOR_DEPENDENT_USER);
        }
        if (savedInstanceState != null) {
            this.circleModified = savedInstanceState.getBoolean(WAS_CIRCLE_MODIFIED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.create_or_edit_circle_layout, container, false);
        this.nameInputLayout = (TextInputLayout) result.findViewById(R.id.circle_name_input);
        this.colorPicker = (CircularColorPicker) result.findViewById(R.id.color_picker);
        this.saveButton = (Button) result.findViewById(R.id.btn_create);
        this.nameEditText = (EditText) result.findViewById(R.id.editable_circle_name);
        this.nameEditText.setVisibility(View.VISIBLE);
        this.colorPicker.setEnabled(true);
        result.findViewById(R.id.circle_name).setVisibility(View.GONE);
        // The text is set before the watcher is attached, so filling in the existing name does not
        // count as a user change.
        if (this.circle != null) {
            this.nameEditText.setText(this.circle.getName());
            this.isShared = this.circleRepository.hasOnlyDependentUsers(this.circle);
        }
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CreateOrEditCircleFragment.this.circleModified = true;
                CreateOrEditCircleFragment.this.nameInputLayout.setErrorEnabled(false);
                // The counter appears only near the limit; with a limit of 30, for instance, it
                // shows from the 26th character on.
                if (s.length() > CreateOrEditCircleFragment.maxCircleNameLength - 5) {
                    CreateOrEditCircleFragment.this.nameInputLayout.setCounterEnabled(true);
                } else {
                    CreateOrEditCircleFragment.this.nameInputLayout.setCounterEnabled(false);
                }
                CreateOrEditCircleFragment.this.updateSaveButton();
            }
        });
        this.nameEditText.setOnEditorActionListener(new CreateCircleEditorActionListener(this));
        // Each choice pairs a style with its resolved colour value. The picker works only with
        // these values, and findStyleByColor maps a picked value back to a style.
        this.styleOptions = new CircleStyleChoice[]{new CircleStyleChoice(CircleItem.CircleStyle.GREEN, getResources().getColor(R.color.secondary1)), new CircleStyleChoice(CircleItem.CircleStyle.OLIVE, getResources().getColor(R.color.secondary2)), new CircleStyleChoice(CircleItem.CircleStyle.YELLOW, getResources().getColor(R.color.secondary3)), new CircleStyleChoice(CircleItem.CircleStyle.ORANGE, getResources().getColor(R.color.secondary4)), new CircleStyleChoice(CircleItem.CircleStyle.VIOLET, getResources().getColor(R.color.secondary5))};
        this.colorPicker.setListener(() -> {
            CreateOrEditCircleFragment.this.circleModified = true;
            CreateOrEditCircleFragment.this.updateSaveButton();
        });
        CircularColorPicker circularColorPicker = this.colorPicker;
        int[] iArr = new int[this.styleOptions.length];
        for (int i = 0; i < this.styleOptions.length; i++) {
            iArr[i] = this.styleOptions[i].colorIndex;
        }
        // Preselect the color of the circle's current style, if any
        int selectedColor = 0;
        // With no circle, or a style that matches no option, 0 is passed as the selection.
        if (this.circle != null) {
            CircleItem.CircleStyle style = this.circle.getStyle();
            for (CircleStyleChoice choice : this.styleOptions) {
                if (choice.style == style) {
                    selectedColor = choice.colorIndex;
                    break;
                }
            }
        }
        circularColorPicker.setColors(iArr, selectedColor);
        // These registrations are undone in onDestroyView, so callbacks reach the fragment only
        // while it has a view.
        this.circleRepository.addSyncListener(this);
        this.circleRepository.addItemListener(this);
        this.circleRepository.addLoadListener(this);
        this.saveButton.setOnClickListener(new CreateCircleClickListener(this));
        this.saveButton.setText(getString(this.editMode ? R.string.save : R.string.create));
        // Run once here so that in edit mode the button starts disabled until something changes.
        updateSaveButton();
        return result;
    }

    /**
     * Saves when either the key event code or the action id matches; the return is false in every
     * case.
     */
    final boolean onEditorActionDone(int actionId, KeyEvent keyEvent) {
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || actionId == 6) {
            saveCircle();
        }
        return false;
    }

    final void submitFromAction() {
        saveCircle();
    }

    final void updateSaveButton() {
        // In create mode the button is enabled even when the name is empty, because saveCircle
        // checks the name and shows the error itself.
        this.saveButton.setEnabled((this.inputLocked || (this.editMode && !this.circleModified)) ? false : true);
    }

    @Override
    public void onDestroyView() {
        this.circleRepository.removeSyncListener(this);
        this.circleRepository.removeItemListener(this);
        this.circleRepository.removeLoadListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onSuccess(Bundle extras) {
        handler.post(() -> {
            if (CreateOrEditCircleFragment.this.isAdded()) {
                unlockInput();
                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
            }
        });
    }

    @Override
    public final void onError(int responseCode, String reason, Bundle extras) {
        handler.post(() -> {
            if (CreateOrEditCircleFragment.this.isAdded()) {
                unlockInput();
                if (AppUtils.isServerError(responseCode)) {
                    SnackbarHelper.showMessage(getActivity(), reason, 2500, NoticeType.ERROR);
                }
            }
        });
    }

    @Override
    public final void onSyncFinished(Bundle extras) {
    }

    @Override
    public final void onCircleCreated() {
        handler.post(() -> {
            if (CreateOrEditCircleFragment.this.isAdded()) {
                unlockInput();
                SnackbarHelper.showMessage(activity, getString(R.string.circle_created), 2500, NoticeType.INFO);
                if (CreateOrEditCircleFragment.this.forDependentUser) {
                    CreateOrEditCircleFragment.this.navigationHost.goBack();
                } else {
                    CreateOrEditCircleFragment.this.navigationHost.switchScreen(Screen.MY_FAMILY, false);
                }
            }
        });
    }

    @Override
    public final void onCircleCreateFailed() {
        handler.post(() -> {
            if (CreateOrEditCircleFragment.this.isAdded()) {
                unlockInput();
                SnackbarHelper.showMessage(activity, getString(R.string.problem_to_create_circle), 2500, NoticeType.ERROR);
            }
        });
    }

    @Override
    public final void onItemsChanged(List<CircleItem> list, Bundle bundle) {
        handler.post(() -> {
            if (CreateOrEditCircleFragment.this.isAdded() && CreateOrEditCircleFragment.this.circle != null) {
                for (CircleItem item : list) {
                    if (item.getNetworkId() == CreateOrEditCircleFragment.this.circle.getNetworkId()) {
                        unlockInput();
                        SnackbarHelper.showMessage(activity, getString(R.string.circle_has_been_updated), 2500, NoticeType.INFO);
                        navigationHost.goBack();
                    }
                }
            }
        });
    }

    private void lockInput() {
        // inputLocked is set before updateSaveButton so the button reads the new state, and the
        // picker rotates while input stays locked.
        this.inputLocked = true;
        this.nameInputLayout.setEnabled(false);
        updateSaveButton();
        if (this.colorPicker != null) {
            this.colorPicker.startRotation();
        }
    }

    private void unlockInput() {
        // Undoes lockInput; every controller callback except onSyncFinished calls it.
        this.inputLocked = false;
        this.nameInputLayout.setEnabled(true);
        updateSaveButton();
        if (this.colorPicker != null) {
            this.colorPicker.stopRotation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Storing the flag keeps the save button's edit-mode state across recreation, and onCreate
        // reads it back.
        outState.putBoolean(WAS_CIRCLE_MODIFIED, this.circleModified);
        super.onSaveInstanceState(outState);
    }

    private CircleStyleChoice findStyleByColor(int color) {
        // Returns the first option with that colour, or the first option (GREEN) when none
        // matches, so a style is always set.
        for (CircleStyleChoice style : this.styleOptions) {
            if (style.colorIndex == color) {
                return style;
            }
        }
        return this.styleOptions[0];
    }

    private void saveCircle() {
        // Checks run on the trimmed name, so "  Home  " is saved as "Home". A blank name shows one
        // error and a name over 33 characters shows another; neither case sends anything.
        if (TextUtils.isEmpty(this.nameEditText.getText().toString().trim())) {
            this.nameInputLayout.setErrorEnabled(true);
            this.nameInputLayout.setError(getString(R.string.enter_circle_name));
        } else if (this.nameEditText.getText().toString().trim().length() > 33) {
            this.nameInputLayout.setErrorEnabled(true);
            this.nameInputLayout.setError(getString(R.string.enter_a_valid_circle_name));
        } else {
            this.nameInputLayout.setErrorEnabled(false);
            // Edit mode changes this fragment's circle in place and sends it whether or not the
            // network is up. When offline it also shows a no-internet notice, and input stays
            // locked until a callback unlocks it.
            if (this.editMode) {
                lockInput();
                this.circle.setName(this.nameEditText.getText().toString().trim());
                this.circle.setStyle(findStyleByColor(this.colorPicker.getSelectedColor()).style);
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    this.circleRepository.updateCircle(this.circle);
                } else {
                    this.circleRepository.updateCircle(this.circle);
                    SnackbarHelper.showNoInternet(getActivity());
                }
            } else if (NetworkUtils.isNetworkAvailable(getContext())) {
                ControllersProvider.getInstance();
                CircleItem circle = new CircleItem();
                circle.setName(this.nameEditText.getText().toString().trim());
                circle.setStyle(findStyleByColor(this.colorPicker.getSelectedColor()).style);
                // Input is locked just before the create request, so onCircleCreated or
                // onCircleCreateFailed can unlock it.
                lockInput();
                this.circleRepository.createCircle(circle);
            } else {
                SnackbarHelper.showNoInternet(getActivity());
            }
        }
    }
}
