/*
 * Reports the outcome of sending an invitation on the presenter's activity: onSuccess shows the
 * no-internet snackbar, onFinish shows the invitation-sent info snackbar, and onError shows an
 * error dialog built from the exception.
 */
package com.pelrora.mfamily.ui.map;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.network.ErrorHandler;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class InvitationCallback implements ResultCallback {
    final FamilyMapPresenter presenter;

    InvitationCallback(FamilyMapPresenter familyMapPresenter) {
        presenter = familyMapPresenter;
    }

    @Override
    public void onSuccess() {
        SnackbarHelper.showNoInternet(presenter.getMainActivity());
    }

    @Override
    public void onFinish() {
        SnackbarHelper.showInfo(presenter.getMainActivity(), R.string.invitation_sent);
    }

    @Override
    public void onError(Exception error) {
        ErrorHandler.showErrorDialog(presenter.getMainActivity(), error);
    }

}
