/*
 * Touch listener for the map that passes each event to startSearch. A true result consumes the
 * event, and the gesture's later events keep coming here.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
  private final EditAreaPlaceFragment fragment;

  MapTouchListener(EditAreaPlaceFragment fragment) {this.fragment = fragment;}

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return fragment.startSearch(event);
  }
}
