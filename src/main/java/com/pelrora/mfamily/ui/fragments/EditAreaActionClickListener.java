/*
 * Click listener whose single action is clearLocationName on EditAreaPlaceFragment.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

final class EditAreaActionClickListener implements View.OnClickListener {
  private final EditAreaPlaceFragment fragment;

  EditAreaActionClickListener(EditAreaPlaceFragment fragment) {this.fragment = fragment;}

  @Override
  public void onClick(View v) {
    fragment.clearLocationName();
  }
}
