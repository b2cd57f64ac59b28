/*
 * Dialog cancel listener that calls MainActivity.access$6300, so cancelling this dialog takes the
 * same path as the click in MainActivity$13.
 */
package com.pelrora.mfamily.ui;

import android.content.DialogInterface;

final class MainActivity$14 implements DialogInterface.OnCancelListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$14(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface ignore) {
        MainActivity.access$6300(this.activity);
    }
}
