/*
 * Load callback that opens the user screen once a load finishes. On success and on failure alike
 * it posts a runnable to the activity's handler. That runnable reads the user, location,
 * referenceId and arguments held here.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;

import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

final class MainActivity$5 implements LoadCallback {
    final MainActivity activity;
    final UserItem user;
    final LocationItem location;
    final boolean highlight;
    final long referenceId;
    final Bundle arguments;

    MainActivity$5(MainActivity mainActivity, UserItem userItem, LocationItem locationItem, long referenceId, Bundle bundle) {
        this.activity = mainActivity;
        this.user = userItem;
        this.location = locationItem;
        // highlight is fixed to true whatever the caller passes, so the runnables decide
        // highlighting from referenceId alone.
        this.highlight = true;
        this.referenceId = referenceId;
        this.arguments = bundle;
    }

    @Override
    public final void onSuccess() {
        // postAtFrontOfQueue places the runnable ahead of messages already queued on the handler,
        // so the screen opens before pending work runs.
        this.activity.handler.postAtFrontOfQueue(new MainActivity$5$1(this));
    }

    @Override
    public final void onFailure() {
        this.activity.handler.postAtFrontOfQueue(new MainActivity$5$2(this));
    }
}
