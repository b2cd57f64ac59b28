/*
 * Recycler adapter that shows a fixed list of users as selectable rows, wrapping each user in an
 * unselected item in input order when it is built. Clicks from the view holders flip one item's
 * flag and rebind only that row, and getSelectedUsers later collects the flagged users.
 */
package com.pelrora.mfamily.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.List;

final class DependentUsersAdapter extends RecyclerView.Adapter {
    /**
     * Filled only by the constructor and never resized afterwards, so indexes passed to
     * toggleSelection keep pointing at the same user.
     */
    private List<DependentUserItem> items = new ArrayList<>();
    final InviteDependentUserFragment fragment;
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new DependentUserViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_dependent_item, viewGroup, false));
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DependentUserViewHolder itemViewHolder = (DependentUserViewHolder)viewHolder;
        DependentUserItem dependentUserItem = items.get(position);
        UserItem item = dependentUserItem.user;
        itemViewHolder.avatar.setUser(item);
        itemViewHolder.devicesBadge.setUser(item);
        itemViewHolder.nameView.setText(item.getName());
        itemViewHolder.descriptionView.setText(R.string.dependent_user);
        // GONE rather than INVISIBLE, so the indicator takes no space when the row is unselected.
        itemViewHolder.selectionIndicator.setVisibility(dependentUserItem.selected ? View.VISIBLE : View.GONE);
    }

    DependentUsersAdapter(InviteDependentUserFragment fragment, List<UserItem> list) {
        this.fragment = fragment;
        for (UserItem user : list) {
            items.add(new DependentUserItem(this, user));
        }
    }

    /**
     * Returns a new list in adapter order, which is empty when nothing is selected.
     */
    final List<UserItem> getSelectedUsers() {
        List<UserItem> usersSelected = new ArrayList<>();
        for (DependentUserItem item : items) {
            if (item.selected) {
                usersSelected.add(item.user);
            }
        }
        return usersSelected;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    final void toggleSelection(int index) {
        // XOR with true flips the flag: false becomes true and true becomes false.
        items.get(index).selected ^= true;
        notifyItemChanged(index);
    }

}
