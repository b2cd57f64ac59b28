/*
 * Adapter for the circle selection list. Position 0 is a header row, then there is one row per
 * circle, then a footer row after the last circle. The adapter owns the set of selected network
 * ids that the circle rows change. Through SelectionChangeListener it reports whether at least one
 * id is selected. The footer holder gets footerAction to run when the footer is clicked.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CircleSelectionAdapter extends RecyclerView.Adapter {
    private final static int ITEM_TYPE_HEADER = 0;
    private final static int ITEM_TYPE_CIRCLE = 1;
    private final static int ITEM_TYPE_FOOTER = 2;

    final VoidCallback<Void> footerAction;
    final SelectionChangeListener selectionListener;
    /**
     * The fragment's showCircles replaces this list whole, and every position in the list depends
     * on its size.
     */
    List<CircleItem> circles = new ArrayList<>();
    /**
     * Holds network ids, not positions, so the selection stays correct when the circle list is
     * reloaded or reordered.
     */
    Set<Long> selectedIds = new HashSet<>();

    public CircleSelectionAdapter(VoidCallback<Void> footerAction, SelectionChangeListener selectionListener) {
        super();
        this.footerAction = footerAction;
        this.selectionListener = selectionListener;
    }

    // One header row and one footer row around the circles.
    @Override
    public final int getItemCount() {
        return circles.size() + 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // With three circles the count is 5: position 0 is the header, positions 1 to 3 are
        // circles, and position 4 (size + 1) is the footer.
        if (position == 0) return ITEM_TYPE_HEADER;
        if (position == circles.size() + 1) return ITEM_TYPE_FOOTER;
        return ITEM_TYPE_CIRCLE;
    }

    final void notifySelectionChanged() {
        // Reports true only when the set holds at least one id; a null set counts as nothing
        // selected.
        if (selectedIds != null) {
            selectionListener.onSelectionChanged(!selectedIds.isEmpty());
        } else {
            selectionListener.onSelectionChanged(false);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseSelectionViewHolder baseHolder = (BaseSelectionViewHolder) holder;
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER:
                // The header and footer carry no data, so null is bound to them.
                baseHolder.bind(null);
                break;
            case ITEM_TYPE_FOOTER:
                baseHolder.bind(null);
                break;
            case ITEM_TYPE_CIRCLE:
                // Shifts back by one for the header row, so position 1 reads circles index 0.
                CircleItem circle = circles.get(position - 1);
                baseHolder.bind(circle);
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is chosen from the same type constants as the holder below, so the two
        // switches have to stay in step.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutIdForItemType(viewType), parent, false);

        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeaderViewHolder(this, v);
            case ITEM_TYPE_FOOTER:
                return new FooterViewHolder(this, v, footerAction);
        }
        // Every type other than header or footer gets a circle row.
        return new CircleItemViewHolder(this, v);
    }

    private int getLayoutIdForItemType(int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return R.layout.dependent_user_header_item;
            case ITEM_TYPE_FOOTER:
                return R.layout.dependent_user_footer_item;
        }
        return R.layout.dependent_user_circle_item;
    }
}
