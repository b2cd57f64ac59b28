/*
 * Removes one circle, matched by network id, from the main activity's circle adapter list on the
 * UI thread. It then selects the first remaining entry and refreshes the adapter. UserCache posts
 * it with the circle from its selection callback.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.CircleItemState;

import java.util.List;

final class CircleRemovalTask implements Runnable
{
    private final MainPresenter presenter;
    private final CircleItem circle;

    CircleRemovalTask(MainPresenter presenter, CircleItem circle)
    {
        this.presenter = presenter;
        this.circle = circle;
    }

    @Override
    public void run()
    {
        MainPresenter presenter = this.presenter;
        CircleItem circle = this.circle;

        if (!presenter.hasActivity()) {
            return;
        }

        // The removal is made directly on the list that the adapter's getCircles returns.
        List<CircleItemState> items = presenter.getActivity().circlesAdapter.getCircles();
        for (int i = 0; i < items.size(); i++) {
            CircleItemState item = items.get(i);
            CircleItem circleItem = item.getCircle();
            if (circleItem != null && circleItem.getNetworkId() == circle.getNetworkId()) {
                // Only the first match is removed; breaking right away also keeps the index loop
                // from running on the shrunk list.
                items.remove(item);
                break;
            }
        }
        // Select the first circle.
        if (!items.isEmpty()) {
            // Index 0 is selected whether or not a circle was removed.
            presenter.getActivity().onCircleItemSelected(items.get(0));
        }
        presenter.getActivity().circlesAdapter.notifyDataSetChanged();
    }
}
