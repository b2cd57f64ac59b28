/*
 * Forwards each click on its view to submitFromAction of the CreateOrEditCircleFragment it was
 * built with.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.view.View;

final class CreateCircleClickListener implements View.OnClickListener {
    private final CreateOrEditCircleFragment fragment;

    CreateCircleClickListener(CreateOrEditCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.submitFromAction();
    }
}
