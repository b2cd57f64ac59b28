package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.ui.adapters.CircleItemState;

/**
 * Makes the given circle current, comparing by network id.
 */
final class CircleSwitchTask implements Runnable
{
    private final MainActivity   activity;
    private final CircleItemState circleItem;


    CircleSwitchTask(MainActivity activity, CircleItemState circleItem)
    {
        this.activity = activity;
        this.circleItem = circleItem;
    }

    @Override
    public void run()
    {
        MainActivity activity = this.activity;
        CircleItemState circleItem = this.circleItem;

        // Skips setCurrentCircle when that circle is already current, so listeners are not told of
        // a change that did not happen, and when no circle is active any more (after a log-out).
        if (activity.circlesStore.getActiveCircle() != null
                && activity.circlesStore.getActiveCircle().getNetworkId() != circleItem.getCircle().getNetworkId()) {
            activity.circlesStore.setActiveCircle(circleItem.getCircle());
        }
    }
}
