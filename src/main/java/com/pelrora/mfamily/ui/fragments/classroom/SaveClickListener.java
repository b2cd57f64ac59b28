/*
 * Toolbar Save action, added by getToolbarConfig once the screen is edited; a click sends both
 * settings to the presenter through onSaveClicked.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

    private final ClassroomModeFragment fragment;


    SaveClickListener(ClassroomModeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        fragment.onSaveClicked();
    }
}
