/*
 * Rx success callback for the push request; it ignores the response and asks the presenter to show
 * that the request was sent to the user.
 */
package com.pelrora.mfamily.ui.map;

import com.pelrora.mfamily.storage.model.UserItem;

import rx.functions.Action1;

final class PushSentAction implements Action1 {

    private final FamilyMapPresenter presenter;
    private final UserItem user;

    PushSentAction(FamilyMapPresenter presenter, UserItem user) {
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public void call(Object response) {
        presenter.notifyPushSent(user);
    }
}
