/*
 * Success handler for dependent user registration. It casts the emitted value to UserItem. If the
 * view is attached, it clears the pending registration, hides progress and opens the family screen
 * for the new user's network id.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import com.pelrora.mfamily.storage.model.UserItem;

import rx.functions.Action1;

final class OnRegisterSuccess implements Action1 {
    private final CircleSelectionPresenter presenter;

    OnRegisterSuccess(CircleSelectionPresenter presenter){
        super();
        this.presenter = presenter;
    }
    @Override
    public final void call(Object o) {
        CircleSelectionPresenter presenter = this.presenter;
        UserItem user = (UserItem) o;
        if(presenter.isViewAttached()){
            // The pending data is cleared only when the view is attached; otherwise it stays set.
            PendingRegistrationHolder.pending = null;
            presenter.getView().hideProgress();
            presenter.getView().openMyFamily(user.getNetworkId());
        }
    }
}
