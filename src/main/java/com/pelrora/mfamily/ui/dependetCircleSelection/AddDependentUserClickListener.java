/*
 * Click handler for the add button. It shows progress, then builds a registration request from the
 * pending name and status plus the selected circle ids. It submits the request through the user
 * controller on an IO thread. Results come back on the main thread to OnRegisterSuccess or
 * OnRegisterError.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.view.View;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.network.requests.DependentUserRegisterRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class AddDependentUserClickListener implements View.OnClickListener{
    private final DependentUserCircleSelectionFragment fragment;

    AddDependentUserClickListener(DependentUserCircleSelectionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CircleSelectionPresenter presenter = (CircleSelectionPresenter) fragment.getPresenter();
        // Nothing is sent while the view is detached, so a click after the view is gone does
        // nothing.
        if(presenter.isViewAttached()){
            presenter.getView().showProgress();
            // PendingRegistrationHolder.pending has to be set before this click, because its name
            // and status are read here; the avatar it holds is not put into this request.
            DependentUserRegisterRequest request = new DependentUserRegisterRequest(PendingRegistrationHolder.pending.name,
                    presenter.getView().getSelectedCircleIds(), PendingRegistrationHolder.pending.status);

            // The completion action does nothing, so only the success and error handlers react to
            // the result.
            ControllersProvider.getInstance().getUserController().createDependentUser(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted((NoOpAction.NO_OP))
                    .subscribe((new OnRegisterSuccess(presenter)), (new OnRegisterError(presenter)));
        }
    }
}
