/*
 * Builds the circle list for the circle adapter. For the current user it takes the visible circles
 * from the store and wraps each one in a CircleItemState. Each wrapper's selected flag comes from
 * the circle manager. Because it is a Callable, the caller decides where it runs and receives the
 * list as the result.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.CircleItemState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class CircleAdaptersLoader implements Callable<List<CircleItemState>>
{
    private final MainActivity activity;

    CircleAdaptersLoader(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public List<CircleItemState> call()
    {
        MainActivity activity = this.activity;

        long userId = activity.userManager.getCurrentUser().getUserId();
        List<CircleItem> circles = activity.circlesStore.getVisibleCircles(userId);
        List<CircleItemState> result = new ArrayList<>();
        // Keeps the store's order; no visible circles gives an empty list, not null.
        for (CircleItem circle : circles) {
            CircleItemState item = new CircleItemState(circle);
            // Selection is looked up by network id, not by the CircleItem object.
            boolean selected = activity.circleManager.isCircleSelected(circle.getNetworkId());
            item.setSelected(selected);
            result.add(item);
        }
        return result;
    }
}
