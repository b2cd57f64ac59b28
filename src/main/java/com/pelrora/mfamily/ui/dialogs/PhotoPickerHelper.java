/*
 * Runs the choice between taking a photo and picking from the gallery for a fragment, through the
 * multipicker library. pickImage asks the permission host for camera and then storage permission,
 * re-entering itself after each grant, and then shows a two-item dialog that calls takePhoto or
 * pickFromGallery. The results come back through onPickerResult, which rebuilds a picker when
 * needed and submits the returned intent to it. The gallery picker path returned by pickImage is
 * kept so saveState and restoreState can carry it across re-creation, and releasePickers detaches
 * both pickers' callbacks.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.carrotrocket.geozilla.R;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.permission.PermissionCallbackAdapter;
import com.pelrora.mfamily.utils.permission.PermissionCodes;
import com.pelrora.mfamily.utils.permission.PermissionHost;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Picks an image from the camera or the gallery on behalf of a fragment.
 */
public final class PhotoPickerHelper {
    /**
     * Soft reference to the picker source, which is also held strongly below; callers must go
     * through hasPickerFragment before use.
     */
    private SoftReference<PickerSource> fragmentRef;
    /**
     * Strong reference that keeps the same PickerSource reachable, so the soft reference above
     * isn't cleared while the helper lives.
     */
    private PickerSource pickerSource;
    /**
     * Picker listener and permission host are held weakly, so the helper doesn't keep them
     * reachable on its own.
     */
    private WeakReference<ImagePickerCallback> pickerRef;
    private WeakReference<PermissionHost> callbackRef;

    private ImagePicker cameraPicker;
    private CameraImagePicker galleryPicker;
    /**
     * Path returned by the gallery picker's pickImage; given back to reinitialize when the result
     * arrives.
     */
    private String pickedPath;

    public PhotoPickerHelper(ImagePickerCallback listener,
                             Fragment target, PermissionHost callback) {
        reset(listener, target, callback);
    }

    public final void takePhoto() {
        if (hasPickerFragment()) {
            // Picker setup: folder "Random", multiple selection, no metadata or thumbnails,
            // results going to the weakly held listener.
            cameraPicker = fragmentRef.get().createCameraPicker();
            cameraPicker.setFolderName("Random");
            cameraPicker.allowMultiple();
            cameraPicker.shouldGenerateMetadata(false);
            cameraPicker.setImagePickerCallback(pickerRef.get());
            cameraPicker.shouldGenerateThumbnails(false);
            cameraPicker.pickImage();
        }
    }

    public final void pickFromGallery() {
        if (hasPickerFragment()) {
            galleryPicker = fragmentRef.get().createMediaPicker();
            galleryPicker.shouldGenerateThumbnails(false);
            galleryPicker.setImagePickerCallback(pickerRef.get());
            galleryPicker.shouldGenerateMetadata(false);
            // The returned path is kept so a result arriving after re-creation can reinitialize a
            // new picker with it.
            pickedPath = galleryPicker.pickImage();
        }
    }

    public final void reset(ImagePickerCallback listener,
                            Fragment target, PermissionHost callback) {
        // Replaces all four references, so a re-created fragment or host can take over a helper
        // that already exists.
        pickerRef = new WeakReference<>(listener);
        pickerSource = new PickerSource(this, target);
        fragmentRef = new SoftReference<>(pickerSource);
        callbackRef = new WeakReference<>(callback);
    }

    private boolean hasPickerFragment() {
        // False once the soft reference is cleared or the source has lost its target; every public
        // action checks this first and then does nothing.
        return fragmentRef.get() != null && fragmentRef.get().hasTarget();
    }

    public final void pickImage(final int requestCode) {
        if (!hasPickerFragment()) return;
        // Camera permission is asked first, then storage (both pickers copy the image into
        // external storage); once granted the whole method runs again from the start.
        if (!callbackRef.get().handlesRequest(PermissionCodes.CAMERA)) {
            callbackRef.get().requestPermission(PermissionCodes.CAMERA, requestCode, new PermissionCallbackAdapter() {
                @Override
                public void onGranted() {
                    pickImage(requestCode);
                }
            });
            return;
        }
        if (!callbackRef.get().handlesRequest(PermissionCodes.STORAGE)) {
            callbackRef.get().requestPermission(PermissionCodes.STORAGE, requestCode, new PermissionCallbackAdapter() {
                @Override
                public void onGranted() {
                    pickImage(requestCode);
                }
            });
            return;
        }
        PickerSource source = fragmentRef.get();

        // Uses the source's activity if it has one, otherwise its fragment's activity, and null
        // when it has neither.
        Context context = source.hasActivity() ? source.activity
                : source.hasFragment() ? source.fragment.getActivity()
                : null;
        // Item 0 of the pick_photo_array runs takePhoto and item 1 runs pickFromGallery; any other
        // index does nothing.
        ConfirmDialogBuilder b = new ConfirmDialogBuilder(context);
        b.setContentRes(R.string.pick_or_take_photo)
                .setPositiveButton(R.array.pick_photo_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            switch (which) {
                                case 0:
                                    takePhoto();
                                    break;
                                // The camera needs storage permission to write the photo; the
                                // request is repeated until it is handled.
                                case 1:
                                    // The gallery branch checks storage permission again and, once
                                    // granted, picks straight from the gallery without showing the
                                    // chooser again.
                                    if (!callbackRef.get().handlesRequest(PermissionCodes.STORAGE)) {
                                        callbackRef.get().requestPermission(PermissionCodes.STORAGE, requestCode, new PermissionCallbackAdapter() {
                                            @Override
                                            public void onGranted() {
                                                pickFromGallery();
                                            }
                                        });
                                    } else {
                                        pickFromGallery();
                                    }
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            new StringBuilder().append(e.getMessage()).append("problem to get image!!!");
                            CrashLogger.logDebug("MainActivityHelper");
                        }
                    }
                });
        b.build().show();
    }

    public final void onPickerResult
            (int requestCode,
             int resultCode,
             Intent imageReturnedIntent) {
        if (resultCode == Activity.RESULT_OK) {
            // 3111 is the device-gallery result (ImagePicker) and 4222 the camera result (CameraImagePicker).
            if (requestCode == 3111) {
                // After re-creation the picker may be null; it is rebuilt from the source before
                // the result is submitted.
                if (cameraPicker == null && hasPickerFragment()) {
                    cameraPicker = fragmentRef.get().createCameraPicker();
                    cameraPicker.setImagePickerCallback(pickerRef.get());
                }
                // A gallery result with no intent is ignored.
                if (cameraPicker != null && imageReturnedIntent != null) {
                    cameraPicker.submit(imageReturnedIntent);
                }
            } else if (requestCode == 4222) {
                if (galleryPicker == null && hasPickerFragment()) {
                    galleryPicker = fragmentRef.get().createMediaPicker();
                    galleryPicker.setImagePickerCallback(pickerRef.get());
                }
                if (galleryPicker != null) {
                    // A null path becomes an empty string before reinitialize is called.
                    if (pickedPath == null)
                        pickedPath = "";
                    galleryPicker.reinitialize(pickedPath);
                    galleryPicker.submit(imageReturnedIntent);
                }
            }
        }
    }

    public final void saveState(Bundle outState) {
        // Must be paired with restoreState on re-creation, or a result for request 4222
        // reinitializes with an empty path.
        outState.putString(ARG_PICKER_PATH, pickedPath);
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved bundle without the key gives an empty path rather than null.
            pickedPath = savedInstanceState.getString(ARG_PICKER_PATH, "");
        }
    }

    public final void releasePickers() {
        // Callbacks are cleared before the pickers are dropped; a later result builds new pickers
        // in onPickerResult if the source still has a target.
        if (galleryPicker != null) {
            galleryPicker.setImagePickerCallback(null);
            galleryPicker = null;
        }
        if (cameraPicker != null) {
            cameraPicker.setImagePickerCallback(null);
            cameraPicker = null;
        }
    }

    private static final String ARG_PICKER_PATH = "picker_path";
}
