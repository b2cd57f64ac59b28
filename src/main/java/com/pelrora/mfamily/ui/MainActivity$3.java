/*
 * Runnable that finds a circle shared by the given user and the current user, selects it, and
 * reports the outcome through the optional LoadCallback.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class MainActivity$3 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ LoadCallback val$callback;
    final /* synthetic */ UserItem val$user;

    MainActivity$3(MainActivity mainActivity, UserItem userItem, LoadCallback loadCallback) {
        this.activity = mainActivity;
        this.val$user = userItem;
        this.val$callback = loadCallback;
    }

    @Override
    public final void run() {
        UserItem currentUser = this.activity.userStorage.getCurrentUser();
        // Circle ids are tried in the given user's list order. The first shared id that
        // circleStorage can resolve is selected and ends the search. For example, if the user is
        // in [5, 9] and the current user is in [9, 5], circle 5 is chosen, provided it exists.
        for (Long circleId : this.val$user.getCircles()) {
            if (currentUser.getCircles().contains(circleId)) {
                CircleItem circle = (CircleItem) this.activity.circleStorage.findById(circleId.longValue());
                if (circle != null) {
                    this.activity.circleStorage.selectCircle(circle);
                    if (this.val$callback != null) {
                        this.val$callback.onFound();
                    }
                    return;
                }
            }
        }
        // This is reached when the users share no circle, when none of the shared ids resolves, or
        // when the user has no circles at all.
        if (this.val$callback != null) {
            this.val$callback.onNotFound();
        }
    }
}
