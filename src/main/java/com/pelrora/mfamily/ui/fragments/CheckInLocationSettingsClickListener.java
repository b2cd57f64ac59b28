/*
 * Opens the system location source settings from the check-in screen. The result returns to the
 * fragment with request code 9876.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class CheckInLocationSettingsClickListener implements View.OnClickListener {
  private final CheckInFragment fragment;

  CheckInLocationSettingsClickListener(CheckInFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The edit-area screen uses the same request code, 9876.
    fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9876);
  }
}
