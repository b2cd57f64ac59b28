/*
 * Passes each editor action from a text field to the CreateOrEditCircleFragment's
 * onEditorActionDone and returns its result, which tells the text view whether the action was
 * consumed.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class CreateCircleEditorActionListener implements TextView.OnEditorActionListener {
    private final CreateOrEditCircleFragment fragment;

    CreateCircleEditorActionListener(CreateOrEditCircleFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return fragment.onEditorActionDone(actionId, keyEvent);
    }
}
