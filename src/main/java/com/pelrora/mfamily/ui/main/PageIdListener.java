/*
 * Posts NotificationStateRunnable with each received id to the UI thread through the presenter.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.IdCallback;

final class PageIdListener implements IdCallback {

    final MainPresenter presenter;

    PageIdListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIdReceived(long id) {
        presenter.runOnUi(new NotificationStateRunnable(this, id));
    }
}
