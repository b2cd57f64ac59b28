/*
 * Rx action that ignores its argument and shows the MIUI dialog, with MainActivity$12$1 attached
 * as its click listener.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.dialogs.DialogHelper;

final class MainActivity$12 implements rx.c.b_2<Object> {
    final /* synthetic */ MainActivity activity;

    MainActivity$12(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void call(Object ignore) {
        DialogHelper.createMiuiDialog(this.activity, new MainActivity$12$1(this)).show();
    }
}
