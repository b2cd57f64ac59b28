/*
 * A shared, stateless click listener that does nothing; shouldShowDrawer uses it for the dialog's
 * No button, so choosing No leaves the screen where it is.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    static final CancelClickListener INSTANCE = new CancelClickListener();


    private CancelClickListener() {}


    @Override
    public final void onClick(View v) {
        ClassroomModeFragment.noOp();
    }
}
