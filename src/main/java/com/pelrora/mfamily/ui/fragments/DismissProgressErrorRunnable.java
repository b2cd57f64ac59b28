/*
 * Posted task that closes the family fragment's progress dialog. Then, if the fragment is still
 * added and the code counts as a server error, it shows a generic server-error snackbar with
 * duration 2500.
 */
package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class DismissProgressErrorRunnable implements Runnable {
    private final MyFamilyFragment fragment;
    private final int errorCode;

    @Override
    public final void run() {
        int errorCode = this.errorCode;
        // The dialog is dismissed even when the fragment is no longer added.
        fragment.progressDialog.dismiss();
        if (fragment.isAdded() && AppUtils.isServerError(errorCode)) {
            SnackbarHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.server_error), 2500, NoticeType.ERROR);
        }
    }

    DismissProgressErrorRunnable(MyFamilyFragment myFamilyFragment, int i) {
        fragment = myFamilyFragment;
        errorCode = i;
    }
}
