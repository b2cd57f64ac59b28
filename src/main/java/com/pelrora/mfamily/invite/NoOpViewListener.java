/*
 * An MvpPresenter for any MvpView whose attachView and detachView do nothing and keep no view
 * reference.
 */
package com.pelrora.mfamily.invite;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public final class NoOpViewListener implements MvpPresenter<MvpView> {

    @Override
    public final void attachView(final MvpView view) {
    }

    @Override
    public final void detachView(final boolean retainInstance) {
    }
}
