/*
 * Error handler for dependent user registration. It hides the progress dialog when the view is
 * still attached and leaves the pending registration as it is.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import rx.functions.Action1;

final class OnRegisterError implements Action1 {
    private final CircleSelectionPresenter presenter;

    OnRegisterError(CircleSelectionPresenter presenter){
        super();
        this.presenter = presenter;
    }


    @Override
    public final void call(Object o) {
        CircleSelectionPresenter presenter = this.presenter;
        if(presenter.isViewAttached()){
            presenter.getView().hideProgress();
        }
    }
}
