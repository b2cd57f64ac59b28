/*
 * Forwards a click, such as the ManageFamilyFragment toolbar's secondary button, to that
 * fragment's openEditCircle.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.view.View;

final class EditCircleClickListener implements View.OnClickListener {
    private final ManageFamilyFragment fragment;

    EditCircleClickListener(ManageFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openEditCircle();
    }
}
