/*
 * Load callback for a check-in comment notification. Whether loading succeeds or fails, it posts a
 * runnable to the front of the activity's handler queue. Both runnables mark notification itemId
 * read as CHECK_IN_COMMENT and open the check-in screen.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class MainActivity$7 implements LoadCallback {
    final MainActivity activity;
    final UserItem user;
    final LocationItem location;
    final long itemId;
    final long referenceId;

    MainActivity$7(MainActivity mainActivity, UserItem userItem, LocationItem locationItem, long itemId, long referenceId) {
        this.activity = mainActivity;
        this.user = userItem;
        this.location = locationItem;
        this.itemId = itemId;
        // referenceId is kept only so the runnables can compare it with Long.MIN_VALUE when the
        // screen opens.
        this.referenceId = referenceId;
    }

    @Override
    public final void onSuccess() {
        this.activity.handler.postAtFrontOfQueue(new MainActivity$7$1(this));
    }

    @Override
    public final void onFailure() {
        this.activity.handler.postAtFrontOfQueue(new MainActivity$7$2(this));
    }
}
