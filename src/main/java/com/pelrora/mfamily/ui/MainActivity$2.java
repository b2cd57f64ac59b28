/*
 * Runnable that looks up a circle by id, selects it, and reports through the optional
 * LoadCallback. It calls onFound after selecting the circle, and onNotFound when circleStorage has
 * no circle with that id.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.CircleItem;

final class MainActivity$2 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ LoadCallback val$callback;
    final /* synthetic */ long val$circleId;

    MainActivity$2(MainActivity mainActivity, long j, LoadCallback loadCallback) {
        this.activity = mainActivity;
        this.val$circleId = j;
        this.val$callback = loadCallback;
    }

    @Override
    public final void run() {
        CircleItem circle = (CircleItem) this.activity.circleStorage.findById(this.val$circleId);
        if (circle != null) {
            this.activity.circleStorage.selectCircle(circle);
            // With a null callback the selection still happens, but nothing is reported in either
            // case.
            if (this.val$callback != null) {
                this.val$callback.onFound();
            }
        } else if (this.val$callback != null) {
            this.val$callback.onNotFound();
        }
    }
}
