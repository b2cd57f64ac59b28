/*
 * Forwards the editor action id and key event to CreateContactFragment.onEditorAction, without the
 * TextView. The boolean it returns tells the TextView whether the action was consumed.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

final class CreateContactEditorActionListener
        implements TextView.OnEditorActionListener {
    private final CreateContactFragment fragment;

    CreateContactEditorActionListener(CreateContactFragment fragment) {this.fragment = fragment;}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return fragment.onEditorAction(actionId, event);
    }
}
