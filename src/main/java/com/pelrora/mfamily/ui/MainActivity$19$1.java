/*
 * Task that MainActivity$19 queues on BackgroundExecutor. It stores the chosen filter item's
 * circle as the selected circle in circleStorage.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.adapters.CircleFilterItem;

final class MainActivity$19$1 implements Runnable {
    final /* synthetic */ MainActivity$19 outer;
    final /* synthetic */ CircleFilterItem val$filterItem;

    MainActivity$19$1(MainActivity$19 outer, CircleFilterItem circleFilterItem) {
        this.outer = outer;
        this.val$filterItem = circleFilterItem;
    }

    @Override
    public final void run() {
        this.outer.activity.circleStorage.selectCircle(this.val$filterItem.getCircle());
    }
}
