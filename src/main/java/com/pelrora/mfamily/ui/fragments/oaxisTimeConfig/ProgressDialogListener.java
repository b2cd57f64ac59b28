/*
 * Links the fragment's progress calls to a dialog: the negative callback posts a show task and the
 * positive one posts a dismiss task, both on the fragment's handler. The two tasks share the
 * dialog reference held here.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;

import java.lang.ref.WeakReference;

final class ProgressDialogListener implements DialogListener {
    /**
     * ShowProgressTask writes this and DismissProgressTask reads it. It is weak, so this reference
     * alone does not keep a dialog in memory.
     */
    WeakReference<AutoDismissDialog> dialog;
    final OaxisTimeConfigurationFragment fragment;

    ProgressDialogListener(OaxisTimeConfigurationFragment oaxisTimeConfigurationFragment) {
        this.fragment = oaxisTimeConfigurationFragment;
    }

    @Override
    public final void onNegativeClick() {
        this.fragment.handler.post(new ShowProgressTask(this));
    }

    @Override
    public final void onPositiveClick() {
        this.fragment.handler.post(new DismissProgressTask(this));
    }
}
