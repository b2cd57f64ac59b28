/*
 * Forwards chat counter updates to the UI through presenter.runOnUi. The total count goes to the
 * chat tab badge; per-id counts go to UnreadCountUpdater.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.CounterListener;

final class ChatCounterListener implements CounterListener {

    final MainPresenter presenter;

    ChatCounterListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCountChanged(int count) {
        // Stored before posting, so ChatTabRunnable reads whatever value is latest when it runs.
        presenter.extraCount = count;
        presenter.runOnUi(new ChatTabRunnable(this));
    }

    @Override
    public void onProgress(long id, int count) {
        presenter.runOnUi(new UnreadCountUpdater(this, id, count));
    }
}
