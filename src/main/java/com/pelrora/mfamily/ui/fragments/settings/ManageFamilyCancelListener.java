/*
 * Resets ManageFamilyFragment's action flag through clearDeleteRequest when the delete
 * confirmation dialog is cancelled, so another confirmation can open.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.content.DialogInterface;

final class ManageFamilyCancelListener implements DialogInterface.OnCancelListener {
    private final ManageFamilyFragment fragment;

    ManageFamilyCancelListener(ManageFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        fragment.clearDeleteRequest();
    }
}
