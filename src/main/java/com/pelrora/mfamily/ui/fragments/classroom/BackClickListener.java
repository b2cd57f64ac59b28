/*
 * Forwards a click to ClassroomModeFragment.onBackClicked; getToolbarConfig installs it as the
 * back button's primary listener, so a press leaves the screen.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final ClassroomModeFragment fragment;


    BackClickListener(ClassroomModeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        fragment.onBackClicked();
    }
}
