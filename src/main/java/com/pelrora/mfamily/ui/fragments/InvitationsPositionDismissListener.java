/*
 * Each time the dialog closes, it calls acceptInvitationByPin with the list position captured at
 * construction, even if the list has changed since then.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.DialogInterface;

final class InvitationsPositionDismissListener implements DialogInterface.OnDismissListener {
  private final InvitationsFragment fragment;
  private final int position;

  InvitationsPositionDismissListener(InvitationsFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

    fragment.acceptInvitationByPin(position);
  }
}
