/*
 * Shows one circle member's profile and lets it be changed. The signed-in owner can rename
 * themselves, pick a photo, toggle incognito and open the phone or dependent-user screens; other
 * members get a read-only name plus a delete or cancel-invite action. The user and circle come
 * from the arguments, falling back to the current user and the active circle, and saved state
 * replaces the user after recreation. Small listener classes in this package call its
 * package-private methods. Save, delete and incognito requests share one progress dialog, and
 * manager callbacks registered in onCreate close it on the UI thread through the handler or
 * runOnUiThread.
 */
package com.pelrora.mfamily.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.InviteListener;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LinkInviteCallback;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.ResultListener;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.BundleListener;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.DialogActions;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.PhotoPickerHelper;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.places.UserMostVisitedPlacesFragment;
import com.pelrora.mfamily.ui.fragments.premium.PremiumFragment;
import com.pelrora.mfamily.ui.fragments.settings.EditPhoneNumberFragment;
import com.pelrora.mfamily.ui.fragments.user.DependentUsersListFragment;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.SwitchImpl;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class MyAccountFragment extends MvpCompatTitleFragment implements View.OnClickListener, ImagePickerCallback, ItemListener, SyncListener, ResultListener, InviteListener, ResultListener2, BundleListener {

    private static final String TAG = MyAccountFragment.class.getSimpleName();

    private AvatarView avatarView;
    private View addPhotoLayout;
    private Button actionButton;
    private View mostVisitedPlacesView;
    private View addDependentUserView;
    private TextView nameText;
    EditText nameEdit;
    private EditText phoneField;
    private ImageView editPhoneButton;
    private EditText emailField;
    TextInputLayout nameInput;
    private View userInfoContainer;
    private View nameAndPhotoContainer;
    /**
     * True once a new photo has been picked; saveProfile then turns avatarPath into upload bytes.
     * Saved state keeps it across recreation.
     */
    private boolean iconChanged;
    /**
     * Local path of the picked photo; when it is non-empty, refreshViews shows it instead of the
     * user's stored photo.
     */
    private String avatarPath;
    /**
     * Member being shown. onLoaded may replace it with fresher data, but it keeps the local
     * pending flag, user id and network id.
     */
    UserItem user;
    private CircleItem circle;
    private TextWatcher nameWatcher;
    /**
     * Selects the menu or back toolbar button type in getToolbarConfig.
     */
    private boolean menuNavigation;
    /**
     * Created once in onCreateView with auto-dismiss off, so each path that shows it also has to
     * dismiss it itself.
     */
    AutoDismissDialog progressDialog;
    /**
     * Created during onCreate, so runnables posted to it run on that thread's looper, where view
     * updates are made.
     */
    private Handler handler;
    private PhotoPickerHelper imagePicker;
    /**
     * Set by a name edit or a photo pick; with ownership it makes the save button bordered, and a
     * confirmed save clears it.
     */
    boolean profileModified;
    PurchaseManager subscriptionManager = ControllersProvider.getInstance().getSettingsController();
    UserManager userManager = ControllersProvider.getInstance().getUserController();
    private CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
    private InviteCache memberManager = ControllersProvider.getInstance().getInviteCache();
    /**
     * Set while a profile update is in flight; onLoaded shows the account-updated dialog only
     * while this is true and the screen is visible.
     */
    boolean saving;
    private SwitchImpl incognitoSwitch;
    private ImageView incognitoIcon;
    private View incognitoLayout;
    private View emailInput;

    /**
     * A null user or circle is left out of the arguments, so onCreate falls back to the current
     * user or the active circle.
     */
    public static MyAccountFragment newInstance(boolean menuNavigation, UserItem user, CircleItem circle) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_NAVIGATION_TYPE_MENU", menuNavigation);

        if (user != null) {
            args.putParcelable("USER_ITEM", user);
        }
        if (circle != null) {
            args.putParcelable("CIRCLE_ITEM", circle);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public static MyAccountFragment newInstance(boolean menuNavigation) {
        return newInstance(menuNavigation, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // newInstance always sets arguments, and those arguments are the only source of user and
        // circle here.
        if (extras != null) {
            menuNavigation = extras.getBoolean("IS_NAVIGATION_TYPE_MENU");
            if (extras.containsKey("USER_ITEM")) {
                user = extras.getParcelable("USER_ITEM");
            } else {
                user = userManager.getCurrentUser();
            }
            if (extras.containsKey("CIRCLE_ITEM")) {
                circle = extras.getParcelable("CIRCLE_ITEM");
            } else {
                circle = circleManager.getActiveCircle();
            }
        }

        // After recreation the saved user replaces the argument copy, so changes already applied
        // to that object are kept, such as a picked photo URL or a confirmed incognito state.
        if (savedInstanceState != null) {
            iconChanged = savedInstanceState.getBoolean("ICON_CHANGED", false);
            profileModified = savedInstanceState.getBoolean("WAS_PROFILE_MODIFIED");
            user = savedInstanceState.getParcelable("USER_ITEM");
            avatarPath = savedInstanceState.getString("currentAvatarPath");
        }

        if (handler == null) {
            handler = new Handler();
        }

        // Each registration here has a matching removal in onDestroy, because the managers are
        // shared instances from the provider.
        userManager.addSyncListener(this);
        circleManager.addUserListener((ResultListener) this);
        circleManager.addSyncListener((SyncListener) this);
        circleManager.addItemListener((ItemListener) this);
        memberManager.addItemListener((ItemListener) this);
        memberManager.addListener(this);
        memberManager.addSyncListener((SyncListener) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeSyncListener(this);
        circleManager.removeUserListener((ResultListener) this);
        circleManager.removeItemListener((ItemListener) this);
        circleManager.removeSyncListener((SyncListener) this);
        memberManager.removeItemListener((ItemListener) this);
        memberManager.removeListener(this);
        memberManager.removeSyncListener((SyncListener) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This user listener is held only between resume and pause, unlike the listeners held from
        // onCreate to onDestroy.
        userManager.addUserListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        userManager.removeUserListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.my_account_fragment, container, false);
        FlurryAgent.logEvent("my_account_screen");

        nameInput = (TextInputLayout) root.findViewById(R.id.name_input);
        nameEdit = (EditText) root.findViewById(R.id.edit_my_account_name);
        avatarView = (AvatarView) root.findViewById(R.id.profile_photo);
        avatarView.setOnClickListener(this);
        addPhotoLayout = root.findViewById(R.id.addPhotoLayout);

        actionButton = new Button(getContext());
        nameText = (TextView) root.findViewById(R.id.my_account_name);
        actionButton.setOnClickListener(this);
        nameAndPhotoContainer = root.findViewById(R.id.name_photo_edit_container);
        userInfoContainer = root.findViewById(R.id.user_info_container);

        mostVisitedPlacesView = root.findViewById(R.id.mostVisitedPlaces);
        incognitoSwitch = (SwitchImpl) root.findViewById(R.id.incognito_mode_switch);
        incognitoIcon = (ImageView)root.findViewById(R.id.iv_incognito);
        // Taps are taken by the whole incognito row set below, so every change goes through
        // toggleIncognito's checks.
        incognitoSwitch.disableSwitch();

        incognitoLayout = root.findViewById(R.id.incognito_mode_layout);
        addDependentUserView = root.findViewById(R.id.add_dependent_user);
        emailField = (EditText) root.findViewById(R.id.email);
        emailInput = root.findViewById(R.id.email_input);

        phoneField = (EditText) root.findViewById(R.id.phone);
        editPhoneButton = (ImageView) root.findViewById(R.id.editPhone);

        incognitoLayout.setOnClickListener(new IncognitoClickListener(this));

        // Built with auto-dismiss off; deleteMember changes its message and saveProfile sets it
        // back to the updating text.
        progressDialog = new TimedDialogBuilder(getActivity())
                .setIcon(R.drawable.in_progress)
                .setMessage(getString(R.string.updating_account))
                .setShowProgress(true)
                .setAutoDismiss(false)
                .build();

        // Any edit clears the name error and marks the profile modified, so the toolbar save
        // button becomes bordered.
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameInput.setErrorEnabled(false);
                profileModified = true;
                refreshToolbar();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Has to run after nameWatcher exists, because refreshViews detaches the watcher and
        // attaches it again.
        refreshViews();
        return root;
    }

    /**
     * With no network it only shows a snackbar, and without premium it opens the premium screen.
     * Otherwise it asks for the opposite of the current incognito flag. The result is delayed one
     * second and observed on the main thread, and success goes to IncognitoCallback.
     */
    final void toggleIncognito() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (subscriptionManager.hasPremium()) {
                // Captured before the request, so both callbacks refer to the same target state
                // even if user changes meanwhile.
                final boolean incognito = !user.isIncognito();
                progressDialog.show();
                userManager.setIncognito(incognito)
                        .delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new IncognitoCallback(this, incognito),
                                throwable -> {
                                    // On failure the switch goes back to the pre-toggle state, the
                                    // dialog closes and a server error is shown, but only while
                                    // the fragment is still attached.
                                    CrashLogger.logInfoError(TAG, throwable);
                                    if (isAdded()) {
                                        handler.post(() -> {
                                            incognitoSwitch.setChecked(!incognito, true);
                                            progressDialog.dismiss();
                                            SnackbarHelper.showServerError(getActivity());
                                        });
                                    }
                                }
                        );
                // Sets the switch to the requested state right away, before any result arrives;
                // the failure path above reverts it.
                incognitoSwitch.setChecked(!user.isIncognito());
                incognitoIcon.setSelected(user.isIncognito());
            } else {
                navigationHost.addFragment(PremiumFragment.newInstance(false, false, 6));
            }
        } else {
            SnackbarHelper.showNoInternet(getActivity());
        }
    }

    /**
     * Fills every field from user, using a read-only layout for non-owners and an editable one for
     * the owner. It runs from onCreateView and again whenever onLoaded stores fresher user data.
     */
    final void refreshViews() {
        if (iconChanged) {
            addPhotoLayout.setVisibility(View.INVISIBLE);
        }
        if (!user.isOwner()) {
            nameAndPhotoContainer.setVisibility(View.GONE);
            userInfoContainer.setVisibility(View.VISIBLE);
            addDependentUserView.setVisibility(View.GONE);
            incognitoLayout.setVisibility(View.GONE);
            avatarView.setClickable(false);
            nameText.setText(user.getNickname());
            // Long-pressing the read-only name opens a one-item menu that copies the nickname (see
            // onCreateContextMenu and onContextItemSelected).
            registerForContextMenu(nameText);
            if (user.isPending()) {
                actionButton.setText(getString(R.string.cancel_invite));
                actionButton.setVisibility(View.VISIBLE);
                mostVisitedPlacesView.setVisibility(View.GONE);
            } else {
                actionButton.setText(getString(R.string.delete_member));
                // The delete action is hidden when the shown member is the circle's owner.
                if (circle.getOwnerId() == user.getNetworkId()) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
                mostVisitedPlacesView.setVisibility(View.GONE);
            }
        } else {
            nameAndPhotoContainer.setVisibility(View.VISIBLE);
            addDependentUserView.setVisibility(View.GONE);
            incognitoLayout.setVisibility(View.VISIBLE);
            userInfoContainer.setVisibility(View.GONE);
            // The watcher is detached while the field is filled in code, so loading the nickname
            // does not mark the profile modified; it is attached again near the end.
            nameEdit.removeTextChangedListener(nameWatcher);
            nameEdit.setText(user.getNickname());
            final String email = user.getEmail();
            if (!TextUtils.isEmpty(email)) {
                emailField.setText(email);
                emailInput.setVisibility(View.VISIBLE);
            } else {
                emailInput.setVisibility(View.GONE);
            }

            final String phone = user.getPhone();
            // An empty phone leaves the field's current text as it is.
            if (!TextUtils.isEmpty(phone)) {
                phoneField.setText(phone);
            }

            editPhoneButton.setOnClickListener(new EditPhoneClickListener(this));

            actionButton.setVisibility(View.GONE);
        }

        // A locally picked photo comes first. Otherwise the stored photo is used when there is a
        // URL or file name, and non-owners always get setUser. An owner with neither keeps the
        // add-photo hint visible.
        if (avatarPath != null && !avatarPath.isEmpty()){
            addPhotoLayout.setVisibility(View.INVISIBLE);
            avatarView.setPhotoUrl(avatarPath);
        } else if (!TextUtils.isEmpty(user.getPhotoUrl()) ||
                !TextUtils.isEmpty(user.getPhotoFileName()) ||
                !user.isOwner()) {
            addPhotoLayout.setVisibility(View.INVISIBLE);
            avatarView.setUser(user);
        }
        incognitoSwitch.setChecked(user.isIncognito(), false);
        incognitoIcon.setSelected(user.isIncognito());
        nameEdit.addTextChangedListener(nameWatcher);
        // The click reads the user field at click time, so it passes whatever onLoaded stored
        // last.
        mostVisitedPlacesView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                navigationHost.addFragment(UserMostVisitedPlacesFragment.newInstance(user));
            }
        });
        addDependentUserView.setOnClickListener(new DependentUsersClickListener(this));
    }

    final void openPhoneEdit() {
        navigationHost.addFragment(EditPhoneNumberFragment.newInstance());
    }

    final void openDependentUsers() {
        navigationHost.addFragment(new DependentUsersListFragment());
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (savedInstanceState != null) {
            // A picker_path key means a photo pick was underway before recreation; restoring the
            // picker lets onActivityResult still deliver the image.
            if (savedInstanceState.containsKey("picker_path")) {
                if (imagePicker == null) {
                    initImagePicker();
                }
                imagePicker.restoreState(savedInstanceState);
            }
        }
    }

    /**
     * Creates the picker once and later only resets it, passing this fragment for all three
     * arguments each time.
     */
    private void initImagePicker() {
        if(imagePicker == null){
            imagePicker = new PhotoPickerHelper(this, this, this);
        } else {
            imagePicker.reset(this, this, this);
        }
    }

    /**
     * Runs on the main thread after a successful request; it stores the confirmed state in user,
     * so the next refresh and saved state carry it.
     */
    final void applyIncognito(final boolean newIncognitoState) {
        user.setIncognito(newIncognitoState);
        new StringBuilder("Incognito mode ").append(newIncognitoState ? "enable" : "disable");
        CrashLogger.logDebug(TAG);
        handler.post(() -> {
            if (isAdded()) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Owners get the fixed account title, and other members get their nickname.
     */
    @Override
    public final String getTitle() {
        if (user.isOwner()) {
            return AppUtils.getString(R.string.my_account_title);
        } else {
            return user.getNickname();
        }
    }

    /**
     * Receives clicks from the avatar and from the action button, both registered in onCreateView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leave_circle: {
                int title;
                int buttonText;
                SpannableString messageString;
                // The wording depends on the case, checked in this order: leaving when the shown
                // member is the current user, cancelling when the invite is pending, otherwise
                // deleting the named member from the circle. Every case confirms through
                // LeaveCircleClickListener, which calls deleteMember.
                if (user.getNetworkId() == userManager.getCurrentUser().getNetworkId()) {
                    title = R.string.leave_circle;
                    buttonText = R.string.leave;
                    messageString = new SpannableString(getString(R.string.are_you_sure_you_want_to_leave_this_circle));
                } else if (user.isPending()) {
                    title = R.string.cancel_invite;
                    buttonText = R.string.yes;
                    messageString = new SpannableString(getString(R.string.cancel_invite_text));
                } else {
                    messageString = new SpannableString(getString(R.string.are_you_sure_you_want_to_delete_format_from_format_circle, user.getNickname(), circle.getName()));
                    title = R.string.delete_member;
                    buttonText = R.string.delete;
                }
                new DialogBuilder(activity)
                        .setTitle(title)
                        .setMessage(messageString)
                        .setPositiveText(buttonText)
                        .setNegativeListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {}
                        })
                        .setPositiveListener(new LeaveCircleClickListener(this))
                        .build()
                        .show();
                break;
            }
            case R.id.profile_photo: {
                FlurryAgent.logEvent("my_account_photo_edit_button");
                // Picking needs mounted external storage; otherwise an info dialog asks for an SD
                // card.
                if (FileUtil.isExternalStorageMounted()) {
                    initImagePicker();
                    imagePicker.pickImage(98);
                } else {
                    new DialogBuilder(activity)
                            .setMessage(getString(R.string.please_insert_sd_card_to_set_photo))
                            .setTitle(R.string.notice)
                            .setType(DialogActions.INFO)
                            .build()
                            .show();
                }
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Uses the long-pressed view's id as the item id, so onContextItemSelected can match the
        // name text's id.
        menu.add(0, v.getId(), 0, R.string.copy_to_clipboard);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.my_account_name:
                AppUtils.copyToClipboard(user.getNickname());
                return true;
        }
        return false;
    }

    /**
     * Has three paths. A pending invite with a real id is cancelled through the invite cache, and
     * the InviteListener methods below close the dialog. A pending invite with id -1 goes to the
     * link-invite manager with its own callback. An accepted member is removed by user id and
     * circle network id, and onResult(long, long, Bundle) handles the removal result.
     */
    final void deleteMember() {
        progressDialog.setMessage(getString(R.string.in_progress));
        progressDialog.show();
        if (user.isPending()) {
            if(user.getId() != -1){
                memberManager.cancelInvite(user.getNetworkId());
            } else {
                progressDialog.show();
                ControllersProvider.getInstance().getLinkInviteManager().cancelLinkInvite(user.getNetworkId(), new LinkInviteCallback() {
                    @Override
                    public void onSuccess() {
                        // Does nothing if the page is no longer selected or the fragment is
                        // detached when the callback arrives.
                        if (isPageSelected() && isAdded()) {
                            progressDialog.dismiss();
                            navigationHost.goBack();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isPageSelected() && isAdded()) {
                            progressDialog.dismiss();
                            SnackbarHelper.showMessage(getActivity(), getString(R.string.server_error), 2500, NoticeType.ERROR);
                        }
                    }
                });
            }
        } else {
            long userId = user.getUserId();
            long circleNetworkId = circle.getNetworkId();
            new Bundle();
            circleManager.deleteUser(userId, circleNetworkId);
        }
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // The save subtitle is bordered only for the owner with unsaved changes; the back or menu
        // button type comes from menuNavigation.
        return new ToolbarButtonConfigBuilder()
                .setSubtitle(AppUtils.getString(R.string.save))
                .setBordered(user.isOwner() && profileModified)
                .setSecondaryClickListener(new SaveClickListener(this))
                .setType(menuNavigation ? ToolbarButtonType.MENU : ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker exists only after a photo click or a restore in onViewCreated; results that
        // arrive without one are ignored.
        if (imagePicker != null) {
            imagePicker.onPickerResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys match the ones read in onCreate; the picker adds its own state, which
        // onViewCreated restores.
        outState.putBoolean("ICON_CHANGED", iconChanged);
        outState.putBoolean("WAS_PROFILE_MODIFIED", profileModified);
        outState.putParcelable("USER_ITEM", user);
        outState.putString("currentAvatarPath", avatarPath);
        if (imagePicker != null) {
            imagePicker.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onImagesChosen(final List<ChosenImage> list) {
        handler.post(() -> {
            if ((list != null) && (!list.isEmpty())) {
                final String chosenImagePath = list.get(0).getOriginalPath();
                iconChanged = true;
                profileModified = true;
                refreshToolbar();
                // Clears the old avatar before the new photo loads.
                avatarView.setImageResource(android.R.color.transparent);
                user.setPhotoUrl(chosenImagePath);
                try {
                    addPhotoLayout.setVisibility(View.INVISIBLE);
                    avatarPath = chosenImagePath;
                    avatarView.setPhotoUrl(chosenImagePath);
                } catch (Exception e) {
                    CrashLogger.logDebug(TAG);
                }
            }
        });
    }

    @Override
    public final void onError(final String s) {
        CrashLogger.logDebug(TAG);
    }

    @Override
    public final void onLoaded(final Map<Long, UserState> userStateMap) {
        handler.post(new Runnable() {
            @Override public final void run() {
                if (isAdded()) {
                    if (saving && isVisible()) {
                        if (userStateMap.get(userManager.getCurrentUser().getNetworkId()) != null) {
                            progressDialog.dismiss();
                            new TimedDialogBuilder(getActivity())
                                    .setIcon(R.drawable.popup_check)
                                    .setMessage(getString(R.string.account_updated))
                                    .setShowProgress(false)
                                    .setAutoDismiss(true)
                                    .build()
                                    .show();
                            saving = false;
                            nameEdit.clearFocus();
                            profileModified = false;
                            refreshToolbar();
                        }
                    } else if (userStateMap.get(user.getUserId()) != null) {
                        // The incoming object replaces user, so the local pending flag and ids are
                        // copied back onto it before the views are refreshed.
                        boolean pending = user.isPending();
                        long userId = user.getUserId();
                        long networkId = user.getNetworkId();
                        user = userStateMap.get(user.getUserId()).user;
                        user.setPending(pending);
                        user.setUserId(userId);
                        user.setNetworkId(networkId);
                        refreshViews();
                    }
                }
            }
        });
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        // Adjust-resize makes the window shrink for the soft keyboard, so the keyboard does not
        // cover the editable fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void onItemsChanged(final List list, final Bundle bundle) {
    }

    @Override
    public final void onSyncFinished(final Bundle bundle) {
    }

    @Override
    public final void onResult(final String s, final Bundle bundle) {
        if (isPageSelected()) {
            handler.post(() -> {
                saving = false;
                progressDialog.dismiss();
                if (isAdded()) {
                    SnackbarHelper.showMessage(getActivity(), s, 2500, NoticeType.ERROR);
                }
            });
        }
    }

    @Override
    public final void onSuccess2(final Bundle bundle) {
        // Handled exactly like onSuccess.
        onSuccess(bundle);
    }

    @Override
    public final void onSuccess(final Bundle bundle) {
        handler.post(() -> {
            saving = false;
            progressDialog.dismiss();
            if (isAdded()) {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
            }
        });
    }

    @Override
    public final void onError(int code, final String errorMessage, final Bundle bundle) {
        if (isPageSelected()) {
            handler.post(() -> {
                progressDialog.dismiss();
                if (isAdded()) {
                    SnackbarHelper.showMessage(activity, errorMessage, 2500, NoticeType.ERROR);
                }
            });
        }
    }

    @Override
    public final void onResult(final long userId, final long circlNetworkId, final Bundle bundle) {
        handler.post(() -> {
            progressDialog.dismiss();
            if (isAdded()) {
                if (userId == userManager.getCurrentUser().getUserId()) {
                    navigationHost.switchScreen(Screen.MY_FAMILY, false);
                    circleManager.loadAllCircles();
                } else if (userId == user.getUserId()) {
                    navigationHost.goBack();
                }
            }
        });
    }

    @Override
    public final void onInviteRemoved(final long inviteId) {
        activity.runOnUiThread(() -> {
            if (isPageSelected() && isAdded()) {
                progressDialog.dismiss();
                navigationHost.goBack();
            }
        });
    }

    @Override
    public final void onRemoveFailed() {
        activity.runOnUiThread(() -> {
            if (isPageSelected() && isAdded()) {
                progressDialog.dismiss();
                SnackbarHelper.showMessage(getActivity(), getString(R.string.server_error), 2500, NoticeType.ERROR);
            }
        });
    }

    final void saveProfile() {
        // A blank name shows the field error and sends nothing. Otherwise name and nickname both
        // become the trimmed text, and photo bytes are built only when iconChanged is set; data
        // stays null for an unchanged photo.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.getTrimmedLength(name) == 0) {
            nameInput.setErrorEnabled(true);
            nameInput.setError(getString(R.string.enter_name));
        } else {
            saving = true;
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.updating_account));
            user.setName(name);
            user.setNickname(name);
            byte[] data = null;
            if (iconChanged) {
                // The photo is decoded downsampled to a square of profile_photo_size with its EXIF
                // rotation applied, cropped to that square and encoded to bytes.
                final int avatarSize = getResources().getInteger(R.integer.profile_photo_size);
                final int exifRotation = ImageHelper.getExifRotation(avatarPath);
                final Bitmap decodeSampledFile = ImageHelper.decodeSampledFile(avatarPath, avatarSize, avatarSize, exifRotation);
                final Bitmap cropToSize = ImageHelper.cropToSize(decodeSampledFile, avatarSize, avatarSize);
                // After cropping, the decoded bitmap is no longer used, so its memory is released.
                decodeSampledFile.recycle();
                data = ImageHelper.bitmapToBytes(cropToSize);
            }
            userManager.updateUserPhoto(user, data, new Bundle());
        }
    }
}
