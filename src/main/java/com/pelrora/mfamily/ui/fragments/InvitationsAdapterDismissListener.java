/*
 * Dialog dismiss listener. Each time the dialog closes, for any reason, it passes the adapter it
 * was built with to InvitationsFragment.navigateWhenEmpty.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.DialogInterface;

import com.pelrora.mfamily.ui.adapters.InvitationAdapter;

final class InvitationsAdapterDismissListener implements DialogInterface.OnDismissListener {
  private final InvitationsFragment fragment;
  private final InvitationAdapter adapter;

  InvitationsAdapterDismissListener(InvitationsFragment fragment, InvitationAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

    fragment.navigateWhenEmpty(adapter);
  }
}
