package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Horizontal list of chat contacts with an optional family header row; exactly one row is meant to
 * be selected and drawn highlighted.
 */
public final class ChatIconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int iconResId;
    private final Context context;
    private final ArrayList<ContactRow> items;
    private final RowListener clickListener;
    /**
     * Names longer than 7 characters are cut to fit the small icon label, for example keeping only
     * the first word of the nickname.
     */
    private static final int MAX_NAME_LENGTH = 7;
    public static final AdapterUtil Companion;

    public ChatIconListAdapter(final Context context, final RowListener clickListener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.context = context;
        this.clickListener = clickListener;
        this.iconResId = R.drawable.ic_members_white;
        this.items = new ArrayList<ContactRow>();
    }

    /**
     * Selects the row and then tells the listener, so the listener sees the row already marked
     * selected.
     */
    public static final void handleItemClick(final ChatIconListAdapter adapter, final int index) {
        adapter.selectItem(index);
        adapter.clickListener.onRowUpdated(adapter.items.get(index));
    }

    /**
     * Rows without a user, which includes the header, and users already in the list are skipped;
     * the list is re-sorted but the adapter is not notified.
     */
    public final void addItems(final List<? extends ContactRow> list) {
        Intrinsics.checkParameterIsNotNull(list, "chatIconListItems");
        final Iterator<? extends ContactRow> iterator = list.iterator();
        while (iterator.hasNext()) {
            final ContactRow contactRow = (ContactRow)iterator.next();
            if (contactRow.getUser() != null) {
                final UserItem user = contactRow.getUser();
                Intrinsics.checkExpressionValueIsNotNull((Object)user, "chatIconListItem.userItem");
                if (this.findByUserId(user.getUserId()) == null) {
                    this.items.add(contactRow);
                }
            }
        }
        this.sortItems();
    }

    public final void sortItems() {
        Collections.sort(this.items, new ChatIconComparator());
    }

    public final void refresh() {
        this.sortItems();
        this.notifyDataSetChanged();
    }

    /**
     * No duplicate check here, unlike addItems; the adapter is not notified either.
     */
    public final void addItem(final ContactRow contactRow) {
        Intrinsics.checkParameterIsNotNull(contactRow, "item");
        this.items.add(contactRow);
        this.sortItems();
    }

    public final List<ContactRow> getItems() {
        return (List<ContactRow>)this.items;
    }

    /**
     * Throws on an empty list.
     */
    public final ContactRow getFirstItem() {
        final ContactRow contactRow = this.items.get(0);
        Intrinsics.checkExpressionValueIsNotNull((Object)contactRow, "chatIconListItems[position]");
        return contactRow;
    }

    /**
     * Header rows are skipped since they have no user; returns null when not found.
     */
    public final ContactRow findByUserId(final long userId) {
        final Iterator<ContactRow> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final ContactRow contactRow = iterator.next();
            if (!contactRow.isHeader()) {
                final UserItem user = contactRow.getUser();
                Intrinsics.checkExpressionValueIsNotNull((Object)user, "it.userItem");
                if (user.getUserId() == userId) {
                    return contactRow;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when the user is not in the list.
     */
    public final int indexOfUserId(final long userId) {
        for (int i = 0; i < this.items.size(); ++i) {
            final ContactRow contactRow = this.items.get(i);
            Intrinsics.checkExpressionValueIsNotNull((Object)contactRow, "chatIconListItem");
            if (!contactRow.isHeader()) {
                final UserItem user = contactRow.getUser();
                Intrinsics.checkExpressionValueIsNotNull((Object)user, "chatIconListItem.userItem");
                if (user.getUserId() == userId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Clears the flag on every row first so only one row stays selected; an index out of range
     * throws after the flags are already cleared.
     */
    public final ContactRow selectItem(final int index) {
        for (final ContactRow contactRow : this.items) {
            Intrinsics.checkExpressionValueIsNotNull((Object)contactRow, "item");
            contactRow.setSelected(false);
        }
        final ContactRow contactRow2 = this.items.get(index);
        Intrinsics.checkExpressionValueIsNotNull((Object)contactRow2, "item");
        contactRow2.setSelected(true);
        this.notifyDataSetChanged();
        return contactRow2;
    }

    /**
     * True if any user row is not a dependent user, or is a dependent user with a device.
     */
    public final boolean hasNonDependentUsers() {
        for (final ContactRow contactRow : this.items) {
            if (!contactRow.isHeader() && contactRow.getUser() != null) {
                final UserItem user = contactRow.getUser();
                Intrinsics.checkExpressionValueIsNotNull((Object)user, "it.userItem");
                if (!user.isDependentUser() || contactRow.hasDevice()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Reads the user of every row, so a header row with no user here would fail the null check.
     */
    public final void removeUsers(final List<Long> userIds) {
        Intrinsics.checkParameterIsNotNull(userIds, "userIds");
        final Iterator<ContactRow> iterator = this.items.iterator();
        ContactRow newSelection = null;
        while (iterator.hasNext()) {
            final ContactRow contactRow = iterator.next();
            Intrinsics.checkExpressionValueIsNotNull((Object)contactRow, "item");
            final UserItem user = contactRow.getUser();
            Intrinsics.checkExpressionValueIsNotNull((Object)user, "item.userItem");
            if (userIds.contains(user.getUserId())) {
                iterator.remove();
                // the removed row was selected, so the first row takes the selection
                if (contactRow.isSelected()) {
                    // The first row is taken before re-sorting, so which row gets the selection
                    // depends on the current order; if the list is now empty this throws.
                    newSelection = this.getFirstItem();
                    newSelection.setSelected(true);
                }
            }
        }
        this.sortItems();
        this.notifyDataSetChanged();
        if (newSelection != null) {
            // The listener is told only after sorting and notifying, so it sees the final list.
            this.clickListener.onRowUpdated(newSelection);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.chat_icon_list_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull((Object)inflate, "view");
        return (RecyclerView.ViewHolder)new ChatIconHolder(this, inflate);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder dn, final int n) {
        final ChatIconHolder holder = (ChatIconHolder)dn;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final ContactRow contactRow = this.items.get(n);
        Intrinsics.checkExpressionValueIsNotNull((Object)contactRow, "item");
        if (contactRow.isHeader()) {
            holder.getName().setText((CharSequence)this.context.getString(R.string.family));
            // 8 is View.GONE and 0 is View.VISIBLE.
            holder.getAvatar().setVisibility(8);
            holder.getFamilyIcon().setVisibility(0);
            holder.getFamilyIcon().setImageResource(this.iconResId);
            final View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object)itemView, "holder.itemView");
            // The family icon tint shows selection, since the header has no avatar frame.
            ImageViewCompat.setImageTintList(holder.getFamilyIcon(), ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), contactRow.isSelected() ? R.color.general1 : R.color.general2)));
            holder.getDevicesBadge().setVisibility(8);
        }
        else {
            holder.getFamilyIcon().setVisibility(8);
            holder.getAvatar().setVisibility(0);
            final TextView nameText = holder.getName();
            final UserItem user = contactRow.getUser();
            Intrinsics.checkExpressionValueIsNotNull((Object)user, "item.userItem");
            nameText.setText((CharSequence)StringUtils2.firstWordTruncated(user.getNickname(), ChatIconListAdapter.MAX_NAME_LENGTH));
            holder.getAvatar().bindItem((FriendItem)contactRow.getUser(), contactRow.isSelected());
            if (contactRow.hasDevice()) {
                holder.getDevicesBadge().setDevice(contactRow.getDevice());
                holder.getDevicesBadge().setVisibility(0);
            }
            else {
                holder.getDevicesBadge().setVisibility(8);
            }
            if (contactRow.isSelected()) {
                holder.getIconBackground().setImageResource(R.drawable.ic_white_circle_contour);
            }
            else {
                // Clearing the image matters because holders are recycled and could still show
                // another row's frame.
                holder.getIconBackground().setImageBitmap(null);
            }
        }
        // A zero count hides the badge.
        if (contactRow.getCount() != 0) {
            holder.getUnreadContainer().setVisibility(0);
            holder.getUnreadCount().setText((CharSequence)String.valueOf(contactRow.getCount()));
        }
        else {
            holder.getUnreadContainer().setVisibility(8);
        }
        // The outer spacers show only on the first and last rows, padding the ends of the list.
        holder.getLeftSpace().setVisibility((n == 0) ? 0 : 8);
        holder.getRightSpace().setVisibility((n == this.items.size() - 1) ? 0 : 8);
    }

    static {
        Companion = new AdapterUtil((byte) 0);
    }
}
