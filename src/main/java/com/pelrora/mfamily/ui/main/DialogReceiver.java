/*
 * Receives local SHOW_DIALOG broadcasts and reads dialog_type, which is 0 when absent. The switch
 * holds only a default label, so no value leads to any further step.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DialogReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    DialogReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("dialog_type", 0);

        switch (type) {
            default:
        }
    }
}
