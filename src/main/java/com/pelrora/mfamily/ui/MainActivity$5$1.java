/*
 * Runnable posted by MainActivity$5 after a successful load that opens the user screen with the
 * data held by that callback.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.fragments.FragmentType;

final class MainActivity$5$1 implements Runnable {
    final MainActivity$5 callback;

    MainActivity$5$1(MainActivity$5 mainActivity$5) {
        this.callback = mainActivity$5;
    }

    @Override
    public final void run() {
        if (this.callback.user != null && this.callback.location != null) {
            // MainActivity$5 always sets highlight to true, so highlighting depends only on
            // referenceId being Long.MIN_VALUE.
            this.callback.activity.openUser(this.callback.user, this.callback.location, FragmentType.USER, this.callback.highlight && this.callback.referenceId == Long.MIN_VALUE, this.callback.arguments);
        }
    }
}
