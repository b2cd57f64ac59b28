/*
 * Backs a RecyclerView of circles: it keeps a list of CircleItemState entries, sorts it with
 * CircleOrderComparator after each add, and binds each entry into a CircleViewHolder row whose
 * look depends on the ListMode. An optional locked entry with no circle stands for all circles;
 * setHeaderShown inserts it at index 0 or removes it, and the comparator keeps locked entries
 * first. Selection is a flag on each entry: filterByNetwork sets the flags and redraws every row,
 * and getSelection returns the first selected entry. Adapter positions count an optional header
 * view and footer view around the list. Changes made by the add, remove, clear and header methods
 * reach the screen only after a later notify call.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.views.ClickListener2;
import com.pelrora.mfamily.ui.views.ListMode;
import com.pelrora.mfamily.ui.views.LongClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries in display order; index 0 holds the locked all-circles entry after
     * setHeaderShown(true) found the list non-empty.
     */
    List<CircleItemState> circleItems = new ArrayList();
    ClickListener2 listener;
    LongClickListener longListener;
    private Context context;
    private View footerView;
    private CircleItemState headerItem;
    private View headerView;
    private boolean headerShown;
    private ListMode mode = ListMode.MY_FAMILY;
    /**
     * Resolved once in the constructor and used as the icon fill for the locked entry.
     */
    private final int primaryColor;
    private Set<Long> expandedNetworkIds = new HashSet();

    public CircleAdapter(Context context, ClickListener2 clickListener, LongClickListener longClickListener) {
        this.context = context;
        this.listener = clickListener;
        this.longListener = longClickListener;
        this.primaryColor = context.getResources().getColor(R.color.primary);
    }

    public final void addCircles(List<CircleItemState> list) {
        this.circleItems.addAll(list);
        // Sorting right after each add keeps locked entries at the front and friends circles at
        // the end, whatever order the caller passes.
        sortCircles();
    }

    public final void setMode(ListMode listMode) {
        this.mode = listMode;
    }

    /**
     * Records the flag either way, but inserts the entry only when the list already has items and
     * index 0 is not locked, so a call on an empty list, or a second call, adds nothing; hiding
     * removes index 0 only when that entry is locked.
     */
    public final void setHeaderShown(boolean z) {
        this.headerShown = z;
        if (z) {
            if (!this.circleItems.isEmpty() && !this.circleItems.get(0).isLocked()) {
                // The entry has no circle; locking it marks it as the all-circles row for binding,
                // sorting and filterByNetwork.
                CircleItemState circleItemState = new CircleItemState(null);
                circleItemState.lock();
                this.headerItem = circleItemState;
                this.circleItems.add(0, this.headerItem);
                return;
            }
            return;
        }
        if (!this.circleItems.isEmpty() && this.circleItems.get(0).isLocked()) {
            this.circleItems.remove(0);
            this.headerItem = null;
        }
    }

    public final void setFooterView(View view) {
        this.footerView = view;
    }

    private void sortCircles() {
        // A new comparator is built for each sort, so it reads the current user's joining times at
        // that moment; Collections.sort is stable, so entries that compare equal keep their order.
        Collections.sort(this.circleItems, new CircleOrderComparator(this, ControllersProvider.getInstance().getUserController().getCurrentUser()));
    }

    public final void addCircle(CircleItemState circleItemState) {
        this.circleItems.add(circleItemState);
        sortCircles();
    }

    /**
     * Drops every entry whose circle has network id 1; the null check skips the locked entry,
     * which has no circle. Removing through the iterator lets the list shrink during the walk.
     */
    public final void removeDefaultCircles() {
        Iterator<CircleItemState> it = this.circleItems.iterator();
        while (it.hasNext()) {
            CircleItem circle = it.next().getCircle();
            if (circle != null && circle.getNetworkId() == 1) {
                it.remove();
            }
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes the caller makes show up here
     * too.
     */
    public final List<CircleItemState> getCircles() {
        return this.circleItems;
    }

    public final CircleItemState getHeaderItem() {
        return this.headerItem;
    }

    public final boolean hasSelection() {
        return getSelection() != null;
    }

    /**
     * The selected entry, or null when none is selected.
     */
    public final CircleItemState getSelection() {
        for (CircleItemState circleItemState : this.circleItems) {
            if (circleItemState.isSelected()) {
                return circleItemState;
            }
        }
        return null;
    }

    /**
     * Selects the entry of the same circle as the given one, or "all circles" for a locked one.
     */
    public final void setSelection(CircleItemState selection) {
        // A locked selection maps to -2; any other selection must have a non-null circle, since
        // its network id is read.
        filterByNetwork(selection.isLocked() ? -2 : selection.getCircle().getNetworkId());
    }

    /**
     * Redraws the first row, where a locked "all circles" entry sits.
     */
    public final void updateHeader() {
        notifyItemChanged(0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the value from getItemViewType: 0 wraps headerView, 1 inflates a circle row and 2
        // wraps footerView.
        switch (i) {
            case 0:
                return new CircleDividerHolder(this, this.headerView);
            case 1:
                return new CircleViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.circle_chooser_item, viewGroup, false), this.listener, this.longListener);
            case 2:
                return new CircleFooterHolder(this, this.footerView);
            default:
                throw new IllegalStateException("Unknown viewType " + i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Header and footer holders need no binding.
        if (getItemViewType(i) == 1) {
            CircleViewHolder circleViewHolder = (CircleViewHolder) viewHolder;
            // The header occupies the first adapter position
            if (this.headerView != null) {
                i--;
            }
            // Visibility 0 is VISIBLE and 8 is GONE, so only the first circle row shows the top
            // divider.
            circleViewHolder.topDivider.setVisibility(i == 0 ? 0 : 8);
            // After the shift, i indexes circleItems directly; for example, with a header view,
            // adapter position 3 binds circleItems.get(2).
            CircleItemState circleItemState = this.circleItems.get(i);
            if (circleItemState != null) {
                circleViewHolder.circleName.setText(circleItemState.isLocked() ? this.context.getString(R.string.all_circles) : AppUtils.toHexString(circleItemState.getCircle().getName()));
                // The locked entry and friends circles hide the id line; other circles show their
                // pin formatted by AppUtils.formatCircleId.
                if (circleItemState.isLocked() || circleItemState.isFriendsCircle()) {
                    circleViewHolder.circleId.setVisibility(8);
                } else {
                    circleViewHolder.circleId.setVisibility(0);
                    circleViewHolder.circleId.setText(AppUtils.formatCircleId(circleItemState.getCircle().getPin()));
                }
                boolean isSelected = circleItemState.isSelected();
                circleViewHolder.chooserContainer.setSelected(isSelected);
                // Style 1 is Typeface.BOLD and 0 is NORMAL, so the selected row's name is bold.
                circleViewHolder.circleName.setTypeface(null, isSelected ? 1 : 0);
                // MY_FAMILY shows the manage icon and no counter; CHAT shows the entry's start
                // time and NOTIFICATION its end time as the counter text, and both hide the
                // counter frame when that value is 0.
                if (mode == ListMode.MY_FAMILY) {
                    circleViewHolder.unreadFrame.setVisibility(8);
                    circleViewHolder.manageIcon.setVisibility(0);
                } else if (mode == ListMode.CHAT) {
                    circleViewHolder.unreadCount.setText(String.valueOf(circleItemState.getStartTime()));
                    circleViewHolder.unreadFrame.setVisibility(circleItemState.getStartTime() == 0 ? 8 : 0);
                    circleViewHolder.manageIcon.setVisibility(8);
                    circleViewHolder.incognitoIcon.setVisibility(8);
                } else if (mode == ListMode.NOTIFICATION) {
                    circleViewHolder.unreadFrame.setVisibility(circleItemState.getEndTime() == 0 ? 8 : 0);
                    circleViewHolder.unreadCount.setText(String.valueOf(circleItemState.getEndTime()));
                    circleViewHolder.manageIcon.setVisibility(8);
                    circleViewHolder.incognitoIcon.setVisibility(8);
                }
                final int i2;
                // The locked entry takes the theme color and always hides the manage icon,
                // overriding the mode branch above; other entries take the color of their circle's
                // style.
                if (circleItemState.isLocked()) {
                    i2 = this.primaryColor;
                    circleViewHolder.manageIcon.setVisibility(8);
                } else {
                    i2 = ImageHelper.getCircleColor(circleItemState.getCircle().getStyle());
                    circleViewHolder.circleIcon.setPathMode(circleItemState.isFriendsCircle());
                }
                circleViewHolder.circleIcon.setFillColor(i2);
                circleViewHolder.circleIcon.invalidate();
                // Stores the list index, not the adapter position, on the holder.
                circleViewHolder.position = i;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 3 circles, no header view and a footer view give 4, with the footer at position
        // 3.
        int size = this.circleItems.size();
        if (this.headerView != null) {
            size++;
        }
        return this.footerView != null ? size + 1 : size;
    }

    @Override
    public final int getItemViewType(int i) {
        // The last position is the footer only when a footer view is set; every other position is
        // a circle row.
        if (i == 0 && this.headerView != null) {
            return 0;
        }
        if (i == getItemCount() - 1 && this.footerView != null) {
            return 2;
        }
        return 1;
    }

    public final void clearCircles() {
        // This also removes the locked entry, while isHeaderShown keeps its old value.
        this.circleItems.clear();
    }

    public final boolean isHeaderShown() {
        return this.headerShown;
    }

    public final void filterByNetwork(long j) {
        // -2 selects the "all circles" entry
        for (CircleItemState circleItemState : this.circleItems) {
            // With -2, exactly the locked entries become selected.
            if (j == -2) {
                circleItemState.setSelected(circleItemState.isLocked());
            } else {
                // Only unlocked entries with the matching network id become selected and every
                // other entry is deselected, so the old selection is cleared in the same pass.
                circleItemState.setSelected(!circleItemState.isLocked() && circleItemState.getCircle().getNetworkId() == j);
            }
        }
        // Any row's bold and selected state may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }
}
