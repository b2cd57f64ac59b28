/*
 * Shows circles with a switch each and tracks which circle network ids are switched on in
 * selectedIds. Items are kept sorted by CircleJoinTimeComparator for the current user, and
 * addItems, removeCircle and updateCircles re-sort after changing the list. Each switch carries
 * its circle's id as its tag, so one shared onCheckedChanged handler knows which id to add or
 * remove before calling the CircleSelectionListener. onBindViewHolder restores each switch from
 * selectedIds, which keeps the selection across view recycling.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.listadapters.ItemListAdapter;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.ui.views.SwitchImpl;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CircleCheckAdapter extends ItemListAdapter<CircleItem, RecyclerView.ViewHolder> implements
        CompoundButton.OnCheckedChangeListener {

    private Set<Long> selectedIds = new HashSet<>();

    private UserManager settings;

    private Context context;
    private CircleSelectionListener listener;

    private final int switchPadding;

    public CircleCheckAdapter(Context context, List<CircleItem> circles,
                              CircleSelectionListener listener) {
        // Must be assigned before addItems runs, because the overridden addItems reads the current
        // user from settings to sort.
        settings = ControllersProvider.getInstance().getUserController();
        this.context = context;
        addItems(circles);
        // Sorts the caller's list in place as well; the adapter's own items were already sorted
        // inside addItems.
        Collections.sort(circles, new CircleJoinTimeComparator(settings.getCurrentUser()));
        Resources res = context.getResources();
        switchPadding = res.getDimensionPixelSize(R.dimen.switcher_padding);
        this.listener = listener;
    }

    @Override
    public void addItems(List<CircleItem> items) {
        super.addItems(items);
        Collections.sort(this.items, new CircleJoinTimeComparator(settings.getCurrentUser()));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        // The tag is the circle's network id, set in onBindViewHolder.
        Long id = (Long) compoundButton.getTag();
        if (flag) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
        notifyListener();
    }

    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Returns ids of the current items that are not selected; selected ids with no matching item
     * are ignored.
     */
    public Set<Long> getUnselectedIds() {
        List<CircleItem> items = getItems();
        Set<Long> unselectedIds = new HashSet<>();
        for (CircleItem i : items) {
            Long id = i.getNetworkId();
            if (!selectedIds.contains(id)) {
                unselectedIds.add(id);
            }
        }

        return unselectedIds;
    }

    /**
     * Neither this nor selectAll notifies the listener or refreshes rows; visible switches update
     * only after notifyDataSetChanged.
     */
    public void addSelectedIds(Set<Long> add) {
        selectedIds.addAll(add);
    }

    public void selectAll() {
        List<CircleItem> items = getItems();
        Set<Long> ids = new HashSet<>();
        for (CircleItem i : items) {
            ids.add(i.getNetworkId());
        }
        selectedIds.addAll(ids);
    }

    public void removeSelectedIds(Set<Long> remove) {
        selectedIds.removeAll(remove);
    }

    /**
     * The id leaves the selection even when no item matches, and the listener is notified either
     * way.
     */
    public void removeCircle(Long circleId) {
        selectedIds.remove(circleId);
        for (int i = 0; i < items.size(); i++) {
            CircleItem circle = items.get(i);
            if (circle.getNetworkId() == circleId) {
                items.remove(circle);
                Collections.sort(items, new CircleJoinTimeComparator(settings.getCurrentUser()));
                notifyDataSetChanged();
                // Breaking right after the removal keeps the loop from reading past the shifted
                // list.
                break;
            }
        }
        notifyListener();
    }

    /**
     * With no listener set, selection changes go unreported.
     */
    private void notifyListener() {
        if (this.listener != null) {
            selectedIds.isEmpty();
            listener.onSelectionChanged();
        }
    }

    /**
     * Drops selected ids of circles missing from the new list and keeps the rest, so new circles
     * start unselected. Example: items {1,2,3}, selected {1,3}, update {1,4}: 2 and 3 are dropped,
     * selection becomes {1}, items become 1 and 4. The listener is not notified here.
     */
    public void updateCircles(List<CircleItem> updatedCircles) {
        List<CircleItem> removedCircles = new ArrayList<>();
        for (CircleItem circle : items) {
            if (!CircleManager.containsCircleId(circle.getNetworkId(), updatedCircles)) {
                removedCircles.add(circle);
            }
        }

        for (CircleItem removedCircle : removedCircles) {
            selectedIds.remove(removedCircle.getNetworkId());
        }

        // Clearing first and then adding through addItems replaces the list and re-sorts it.
        items.clear();
        addItems(updatedCircles);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.share_check_in_item, parent, false);
        CircleViewHolder3 holder = new CircleViewHolder3(this, v);
        holder.iconView = (CircleIconView) v.findViewById(R.id.circle_icon);
        holder.nameView = (TextView) v.findViewById(R.id.circle_name);
        holder.switchView = (SwitchImpl) v.findViewById(R.id.share_check_in_switcher);
        // The adapter itself listens to every switch and tells them apart by tag.
        holder.switchView.setOnCheckedChangeListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        CircleViewHolder3 holder = (CircleViewHolder3) viewholder;
        CircleItem circle = items.get(position);
        holder.nameView.setText((circle.getName()));
        int color = ImageHelper.getCircleColor(circle.getStyle());
        holder.iconView.setFillColor(color);
        holder.iconView.setStrokeColor(color);
        holder.iconView.invalidate();
        holder.switchView.setSwitchPadding(switchPadding);
        // The tag is set before setChecked, so any change callback reads this circle's id rather
        // than the id a recycled row held before.
        holder.switchView.setTag(circle.getNetworkId());
        holder.switchView.setChecked(selectedIds.contains(circle.getNetworkId()), false);
    }
}
