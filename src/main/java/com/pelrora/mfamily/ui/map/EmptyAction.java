/*
 * A stateless Rx callback that ignores its argument; one shared instance serves as the push
 * request's error handler.
 */
package com.pelrora.mfamily.ui.map;

import rx.functions.Action1;

final class EmptyAction implements Action1 {

    static final Action1 INSTANCE = new EmptyAction();

    private EmptyAction() {
    }

    @Override
    public void call(Object object) {
        FamilyMapPresenter.noop();
    }

}
