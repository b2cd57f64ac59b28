/*
 * Handles the keyboard's Done action for the phone field. It asks the attached view whether the
 * number is ready, and either shows the invalid-number state or stores the number on
 * PhoneNumberPresenter and reports it as accepted.
 */
package com.pelrora.mfamily.ui.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PhoneNumberEditorActionListener implements TextView.OnEditorActionListener {
    private final PhoneNumberLayout layout;

    PhoneNumberEditorActionListener(final PhoneNumberLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Every other editor action is ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            PhoneNumberPresenter presenter = (PhoneNumberPresenter) layout.getPresenter();
            if (presenter.isViewAttached()) {
                if (!presenter.getView().isNumberReady()) {
                    presenter.getView().showInvalidNumber();
                } else {
                    // Stores the accepted number on the presenter, where CountryListLoadedCallback
                    // later parses it.
                    presenter.number = presenter.getView().getNumber();
                    presenter.getView().onNumberAccepted();
                }
            }
        }
        // Always returns false, so the event is not marked as consumed and the system's default
        // handling of the action still runs.
        return false;
    }
}
