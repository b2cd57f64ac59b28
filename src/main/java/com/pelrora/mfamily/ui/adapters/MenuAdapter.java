/*
 * Binds the side-menu tabs to rows with an icon, a title, a numeric count, a badge image and a
 * selected state. Counts are carried in each tab's title string. setBadgeCount writes that title,
 * and onBindViewHolder turns it into a visible number, a badge or nothing. Selection lives on the
 * tab objects themselves: selectExclusive and clearSelection change it and notify only the
 * affected rows. Clicks reach MenuItemListener through listeners that read this adapter's fields
 * at click time.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.MainTab;

import java.util.List;

public final class MenuAdapter
extends RecyclerView.Adapter {
    /**
     * Both fields are package-visible because the click listeners read them when a click happens.
     * The list is the caller's own, not a copy.
     */
    MenuItemListener listener;
    List<MainTab> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        MenuViewHolder menuViewHolder = (MenuViewHolder)viewHolder;
        MainTab mainTab = (MainTab)this.items.get(n);
        menuViewHolder.icon.setImageResource(mainTab.getIconRes());
        menuViewHolder.name.setText(mainTab.getTitleRes());
        // An empty title means there is no count, so both the number and the badge are hidden (8
        // is View.GONE).
        if (TextUtils.isEmpty((CharSequence)mainTab.getTitle())) {
            menuViewHolder.notificationsCount.setVisibility(8);
            menuViewHolder.badge.setVisibility(8);
        } else {
            menuViewHolder.notificationsCount.setVisibility(0);
            // Chat and notifications show the badge image instead of a number. Every other tab
            // shows its count as text.
            if (mainTab == MainTab.NOTIFICATIONS || mainTab == MainTab.CHAT) {
                menuViewHolder.notificationsCount.setVisibility(8);
                menuViewHolder.badge.setVisibility(0);
            } else {
                menuViewHolder.notificationsCount.setVisibility(0);
                menuViewHolder.badge.setVisibility(8);
                menuViewHolder.notificationsCount.setText((CharSequence)mainTab.getTitle());
            }
            // Only the chat and notifications badges respond to taps. For every other tab the
            // badge is made non-clickable and its listener is removed.
            if (mainTab == MainTab.CHAT) {
                menuViewHolder.badge.setClickable(true);
            } else if (mainTab == MainTab.NOTIFICATIONS) {
                menuViewHolder.badge.setClickable(true);
            } else {
                menuViewHolder.badge.setClickable(false);
                menuViewHolder.badge.setOnClickListener(null);
            }
        }
        // A hidden tab overrides the branch above. The count view is shown with the new-label
        // background and empty text, even when the title is empty.
        if (mainTab.isHidden()) {
            menuViewHolder.notificationsCount.setVisibility(0);
            menuViewHolder.notificationsCount.setBackgroundResource(R.drawable.new_lable_shape);
            menuViewHolder.notificationsCount.setText((CharSequence)"");
        } else {
            menuViewHolder.notificationsCount.setBackgroundResource(R.drawable.menu_badge);
        }
        // The stored selection flag is mirrored into the view's selected state, which drives its
        // highlighted look.
        menuViewHolder.itemView.setSelected(mainTab.isSelected());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_list_item, viewGroup, false);
        return new MenuViewHolder(this, view);
    }

    public MenuAdapter(List<MainTab> list, MenuItemListener menuItemListener) {
        this.items = list;
        this.listener = menuItemListener;
    }

    /**
     * Deselects every other selected tab, selects the given one and notifies each changed row. The
     * given tab is notified even if it was already selected. If it is not in the list, the call
     * only clears the other selections.
     */
    public final void selectExclusive(MainTab mainTab) {
        int n = 0;
        while (n < this.items.size()) {
            MainTab tab = (MainTab)this.items.get(n);
            if (mainTab != tab && tab.isSelected()) {
                tab.setSelected(false);
                this.notifyItemChanged(n);
            } else if (tab == mainTab) {
                tab.setSelected(true);
                this.notifyItemChanged(n);
            }
            ++n;
        }
    }

    /**
     * Notifies only the rows that were actually selected.
     */
    public final void clearSelection() {
        int n = 0;
        while (n < this.items.size()) {
            MainTab mainTab = (MainTab)this.items.get(n);
            if (mainTab.isSelected()) {
                mainTab.setSelected(false);
                this.notifyItemChanged(n);
            }
            ++n;
        }
    }

    /**
     * A positive count becomes its decimal text, for example 3 gives "3". Zero or a negative count
     * gives "", which hides the count on bind. Only the first matching tab is updated, then the
     * method returns.
     */
    public final void setBadgeCount(MainTab mainTab, long l) {
        int n = 0;
        while (n < this.items.size()) {
            MainTab mainTab2 = (MainTab)this.items.get(n);
            if (mainTab2 == mainTab) {
                mainTab2.setTitle(l > 0L ? String.valueOf(l) : "");
                this.notifyItemChanged(n);
                return;
            }
            ++n;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
