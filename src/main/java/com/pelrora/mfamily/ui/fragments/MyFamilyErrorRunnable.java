/*
 * Posted task that shows a given message as an error snackbar with duration 2500 on the family
 * fragment, but only while the fragment is added and its error code counts as a server error.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class MyFamilyErrorRunnable implements Runnable {
    private final MyFamilyFragment fragment;
    private final int errorCode;
    private final String message;

    @Override
    public final void run() {
        int errorCode = this.errorCode;
        String message = this.message;
        if (fragment.isAdded() && AppUtils.isServerError(errorCode)) {
            SnackbarHelper.showMessage(fragment.getActivity(), message, 2500, NoticeType.ERROR);
        }
    }

    MyFamilyErrorRunnable(MyFamilyFragment myFamilyFragment, String s) {
        fragment = myFamilyFragment;
        // Every instance uses -200, so whether anything shows depends only on how AppUtils
        // classifies -200.
        errorCode = -200;
        message = s;
    }
}
