/*
 * Runnable posted by MainActivity$5 when loading fails; it does the same as MainActivity$5$1, so
 * the user screen opens either way.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.fragments.FragmentType;

final class MainActivity$5$2 implements Runnable {
    final MainActivity$5 callback;

    MainActivity$5$2(MainActivity$5 mainActivity$5) {
        this.callback = mainActivity$5;
    }

    @Override
    public final void run() {
        // Nothing opens unless both user and location are non-null, exactly as in the success
        // runnable.
        if (this.callback.user != null && this.callback.location != null) {
            this.callback.activity.openUser(this.callback.user, this.callback.location, FragmentType.USER, this.callback.highlight && this.callback.referenceId == Long.MIN_VALUE, this.callback.arguments);
        }
    }
}
