package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;

/**
 * Simple holder for picker's source and technical methods
 */
final class PickerSource {

  /**
   * Owning PhotoPickerHelper instance
   */
  final PhotoPickerHelper owner;

  /**
   * Activity picker source. {@code null} if not set.
   */
  Activity activity;

  /**
   * Fragment picker source. {@code null} if not set.
   */
  Fragment fragment;

  /**
   * Trivial constructor
   *
   * @param fragment source
   */
  PickerSource(PhotoPickerHelper owner, Fragment fragment) {
    // Only the fragment is set here; the activity stays null unless assigned afterwards.
    this.owner = owner;
    this.fragment = fragment;
  }

  /**
   * Creates the camera picker for the set activity or fragment
   *
   * @return picker, or {@code null} if no source is set
   */
  final ImagePicker createCameraPicker() {

    // Activity is checked before fragment, so if both are set the picker is built on the activity.
    if (hasActivity()) return new ImagePicker(activity);
    if (hasFragment()) return new ImagePicker(fragment);

    // Callers must handle null; nothing is created when neither source is set.
    return null;
  }

  /**
   * Creates the media picker for the set activity or fragment
   *
   * @return picker, or {@code null} if no source is set
   */
  final CameraImagePicker createMediaPicker() {

    // Same precedence as the camera picker: the activity wins over the fragment when both are set.
    if (hasActivity()) return new CameraImagePicker(activity);
    if (hasFragment()) return new CameraImagePicker(fragment);

    return null;
  }

  /**
   * Check if one of the PickerSource parameters are set
   *
   * @return true if has an activity or fragment set
   */
  final boolean hasTarget() {
    return hasActivity() || hasFragment();
  }

  /**
   * Check if activity is set
   *
   * @return true if activity is set
   */
  final boolean hasActivity() {
    return activity != null;
  }

  /**
   * Check if fragment is set
   *
   * @return true if fragment is set
   */
  final boolean hasFragment() {
    return fragment != null;
  }
}
