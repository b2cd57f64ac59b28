/*
 * Dialog dismiss listener that calls InvitationsFragment.finishIfEmpty each time the dialog
 * closes, whether it was cancelled or confirmed.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.DialogInterface;

final class InvitationsQuitDismissListener implements DialogInterface.OnDismissListener {

  private final InvitationsFragment fragment;

  InvitationsQuitDismissListener(InvitationsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    fragment.finishIfEmpty();
  }
}
