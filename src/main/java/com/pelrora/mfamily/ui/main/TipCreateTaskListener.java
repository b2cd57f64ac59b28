package com.pelrora.mfamily.ui.main;

import android.view.View;

/**
 * The "create task" button of the near-a-place tip: builds a task for the user at that place.
 */
final class TipCreateTaskListener implements View.OnClickListener {
    private final TipReceiver receiver;
    private final long userId;
    private final String placeName;

    /**
     * The user id and place name are fixed when the tip is shown, and every click calls
     * createLocationTask with them again.
     */
    TipCreateTaskListener(TipReceiver receiver, long userId, String placeName) {
        this.receiver = receiver;
        this.userId = userId;
        this.placeName = placeName;
    }

    @Override
    public final void onClick(View v) {
        receiver.createLocationTask(userId, placeName);
    }
}
