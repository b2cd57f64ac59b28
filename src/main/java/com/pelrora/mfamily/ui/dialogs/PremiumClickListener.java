/*
 * View click listener for the premium dialogs' action button. It keeps the dialog, the activity
 * and a target screen, and on click it hands all three to Dialogs.dismissAndOpen, which closes the
 * dialog and switches the activity to that screen.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Dialog;
import android.view.View;

import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.main.MainActivity;

final class PremiumClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final MainActivity activity;
    private final Screen source;

    PremiumClickListener(final Dialog dialog, final MainActivity activity, final Screen source) {
        this.dialog = dialog;
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final void onClick(View view) {
        Dialogs.dismissAndOpen(dialog, activity, source);
    }
}
