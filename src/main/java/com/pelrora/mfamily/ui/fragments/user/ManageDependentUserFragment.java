/*
 * Shows and edits one dependent user passed in through the arguments bundle: a name field, an
 * avatar that opens a photo picker, buttons to the user's places and devices, and the devices
 * fetched for that user's id. Editing the name or picking a photo sets the shared changed flag.
 * That flag flips the toolbar's secondary action from delete to save, and a back press then only
 * clears it. Saving sends a copy of the user with the new name, and onUserSaved then stores the
 * picked photo locally and updates the avatar; delete asks for confirmation and leaves the screen
 * on success. The picker helper exists only after a pick starts or its state is restored, so state
 * and results are forwarded only then.
 */
package com.pelrora.mfamily.ui.fragments.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.devices.DeviceAdapter;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.dialogs.PhotoPickerHelper;
import com.pelrora.mfamily.ui.fragments.DeviceListFragment;
import com.pelrora.mfamily.ui.fragments.device.DependentDevicesFragment;
import com.pelrora.mfamily.ui.fragments.places.UserMostVisitedPlacesFragment;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.SimpleTextWatcher;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ManageDependentUserFragment extends DeviceListFragment implements com.kbeanie.multipicker.api.callbacks.ImagePickerCallback {

    private RecyclerView devicesList;
    private View noDevicesLayout;

    /**
     * Read from the "USER" argument in onCreate and used by the views, save, delete and
     * fetchDevices, so this fragment must be created through newInstance.
     */
    UserItem user;

    EditText nameInput;
    AvatarView photoView;
    /**
     * Square crop of the last picked photo, set by onImagesChosen; it stays null until a pick
     * succeeds and is turned into bytes on save.
     */
    Bitmap photoBitmap;
    /**
     * True while there is something to save; it picks the toolbar subtitle and which branch
     * menuAction takes.
     */
    boolean changed = false;
    /**
     * Kept in a field so that the confirm listener, created before the dialog exists, can dismiss
     * it.
     */
    Dialog deleteDialog;

    @Nullable
    private PhotoPickerHelper imagePicker;

    public static Fragment newInstance(UserItem user) {
        Fragment fragment = new ManageDependentUserFragment();

        Bundle args = new Bundle();
        // Stored under "USER", the key onCreate reads back.
        args.putParcelable("USER", user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            user = arguments.getParcelable("USER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_dependent_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDevicesLayout = view.findViewById(R.id.no_devices_layout);
        devicesList = (RecyclerView) view.findViewById(R.id.list);
        devicesList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        final DeviceAdapter deviceAdapter = getDeviceAdapter();
        deviceAdapter.enableUnassignedMode();
        devicesList.setAdapter(deviceAdapter);

        final View placesBtn = view.findViewById(R.id.most_visited_places);
        final View devicesBtn = view.findViewById(R.id.my_devices_button);
        photoView = (AvatarView) view.findViewById(R.id.user_photo);
        final TextView noDevicesDesc = (TextView) view.findViewById(R.id.no_devices_description);

        photoView.setOnClickListener(new AvatarClickListener(this));

        nameInput = (EditText) view.findViewById(R.id.user_name);
        // The name is set before the watcher is attached, so filling in the stored name does not
        // mark the screen as changed.
        nameInput.setText(user.getName());
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
                // Any non-blank name counts as a change: typing "Ann" gives a trimmed length of 3
                // and shows save. Clearing the field to "  " gives 0, which turns the action back
                // to delete and also drops a change flagged by a photo pick.
                changed = TextUtils.getTrimmedLength(s) != 0;
                refreshToolbar();
            }
        });

        placesBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                navigationHost.addFragment(UserMostVisitedPlacesFragment.newInstance(user));
            }
        });

        devicesBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                navigationHost.addFragment(new DependentDevicesFragment());
            }
        });

        photoView.setUser(user);
        noDevicesDesc.setText(getString(R.string.no_devices_assigned_to_user, user.getName()));

        // picker_path is present only when onSaveInstanceState ran with a helper, so the helper is
        // rebuilt here to keep a pick that was in progress across recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            if (imagePicker == null) {
                imagePicker = new PhotoPickerHelper(ManageDependentUserFragment.this, this, this);
            }
            imagePicker.restoreState(savedInstanceState);
        }
    }

    @Override
    public final String getTitle() {
        return getString(R.string.title_dependent_user);
    }

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig() {
        // Rebuilt on each refreshToolbar, so the subtitle follows changed: save while changed,
        // delete otherwise, and menuAction handles both.
        return new ToolbarButtonConfigBuilder().setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.title_dependent_user))
                .setBordered(true)
                .setSubtitle(getString(changed ? R.string.save : R.string.delete))
                .setSecondaryClickListener(menuAction)
                .build();
    }

    @NonNull
    private final SafeClickListener menuAction = new SafeClickListener() {
        @Override
        public final void onSafeClick(View v) {
            if (changed) {
                setProgressVisible(true);

                final String userName = nameInput.getText().toString();
                final UserManager manager = ControllersProvider.getInstance().getUserController();

                // The edit is made on a copy, so the user field keeps the old name if the update
                // fails.
                final UserItem userItem = new UserItem(user);
                userItem.setName(userName);
                // The bytes are taken now and passed to onUserSaved, so a photo picked while the
                // request runs is not the one stored.
                final byte[] bitmapBytes = ImageHelper.bitmapToBytes(photoBitmap);

                // Results come back on the main thread because onUserSaved and SaveErrorHandler
                // touch views.
                manager.updateDependentUser(userItem.getUserId(), userItem)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(u -> onUserSaved(bitmapBytes, manager, u), new SaveErrorHandler(ManageDependentUserFragment.this));
            } else {
                deleteDialog = Dialogs.createDeleteUserDialog(getContext(), user.getName(), new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        setProgressVisible(true);

                        final UserManager manager = ControllersProvider.getInstance().getUserController();
                        // The delete runs on the io scheduler and reports back on the main thread.
                        // Success closes this screen, while failure shows a server error and stays
                        // here.
                        manager.deleteUser(user).subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(o -> {
                                   setProgressVisible(false);
                                   navigationHost.goBack();
                               }, e -> {
                                   setProgressVisible(false);
                                   SnackbarHelper.showServerError(getActivity());
                               });
                        // The dialog closes right after subscribing, without waiting for the
                        // delete; progress stays visible until it finishes.
                        deleteDialog.dismiss();
                   }
                });
                deleteDialog.show();
            }
        }
    };

    @Override
    protected final Observable<List<DeviceFullInfo>> fetchDevices() {
        // Devices are loaded for this single user id only.
        final List usersList = Collections.singletonList(user.getUserId());
        return DeviceRepository.getInstance().loadDeviceInfos(usersList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved only once a pick was started, matching the picker_path check in onViewCreated.
        if (imagePicker != null) {
            imagePicker.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to a helper created by openImagePicker or restored in
        // onViewCreated.
        if (imagePicker != null) {
            imagePicker.onPickerResult(requestCode, resultCode, data);
        }
    }

    // While there are unsaved changes the back press is consumed and only resets the save state.
    @Override
    public final boolean shouldShowDrawer() {
        if (changed) {
            changed = false;
            refreshToolbar();
            return true;
        }
        return super.shouldShowDrawer();
    }

    @Override
    public final void onImagesChosen(List<ChosenImage> images) {
        // Posted to the main looper so the view and toolbar updates run on the UI thread, whatever
        // thread the picker calls back on.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (images != null && !images.isEmpty()) {
                // Only the first chosen image is used.
                final String path = images.get(0).getOriginalPath();
                try {
                    // The file is decoded near profile_photo_size on each side, rotated by its
                    // EXIF angle and cropped to exactly that square; a failure is logged instead
                    // of escaping the posted task.
                    final int size = getResources().getInteger(R.integer.profile_photo_size);
                    final int exifRotation = ImageHelper.getExifRotation(path);
                    final Bitmap bitmap = ImageHelper.decodeSampledFile(path, size, size, exifRotation);
                    photoBitmap = ImageHelper.cropToSize(bitmap, size, size);
                    bitmap.recycle();
                    photoView.setPhotoUrl(path);
                    changed = true;
                    refreshToolbar();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
    }

    /**
     * Picker errors are ignored, and the avatar and changed stay as they were.
     */
    @Override
    public final void onError(String s) {}

    final void onUserSaved(byte[] photoBytes, UserManager userManager, UserItem user) {
        final String photoUrl = user.getPhotoUrl();
        // The photo is stored locally only when the server returned a photo url and picked bytes
        // exist; otherwise only the name update is saved.
        if (!TextUtils.isEmpty(photoUrl) && photoBytes != null) {
            // Keep the picked photo locally under the file name of the uploaded one
            user.setPhotoFileName(FileUtil.getFilesPath(ImageHelper.getFileName(photoUrl)));
            user.setPhotoUrl(photoUrl);
            ImageHelper.saveBytes(photoBytes, ImageHelper.getFileName(photoUrl));
        }
        // The user is stored and announced before the attachment check, so this happens even if
        // the fragment was detached meanwhile.
        userManager.saveAndNotifyUser(user);
        photoView.setUser(user);

        // Progress and toolbar are touched only while attached; clearing changed turns the action
        // back to delete.
        if (isAdded()) {
            setProgressVisible(false);
            changed = false;
            refreshToolbar();
        }
    }

    final void onSaveError() {
        // Nothing is shown once the fragment is detached.
        if (isAdded()) {
            setProgressVisible(false);
            SnackbarHelper.showServerError(getActivity());
        }
    }

    @Override
    protected final void showDevices(List<DeviceFullInfo> devices) {
        // The list and the empty layout are kept mutually exclusive; showEmptyState does the
        // opposite swap.
        noDevicesLayout.setVisibility(View.GONE);
        devicesList.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void showEmptyState() {
        noDevicesLayout.setVisibility(View.VISIBLE);
        devicesList.setVisibility(View.GONE);
    }

    final void openImagePicker() {
        //noinspection ConstantConditions
        imagePicker = new PhotoPickerHelper(ManageDependentUserFragment.this, this, this);
        imagePicker.pickImage(45);
    }
}
