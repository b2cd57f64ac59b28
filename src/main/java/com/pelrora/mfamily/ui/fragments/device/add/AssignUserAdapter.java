/*
 * Backs the assign screen's list with one UserSelection per user; each selected flag controls that
 * row's indicator. A click clears every flag, marks the clicked row, writes its user id into the
 * fragment and calls startEditing. After any click, exactly one row is selected.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.List;

final class AssignUserAdapter extends RecyclerView.Adapter {
    List<UserSelection> items = new ArrayList<>();
    final AssignDeviceFragment fragment;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder holder = (UserViewHolder) viewHolder;
        UserSelection userSelection = items.get(position);
        UserItem user = userSelection.user;
        holder.avatar.setUser(user);
        holder.nameView.setText(user.getName());
        holder.selectionIndicator.setVisibility(userSelection.selected ? View.VISIBLE : View.GONE);
    }

    public AssignUserAdapter(AssignDeviceFragment fragment, List<UserItem> users) {
        this.fragment = fragment;
        for (UserItem user : users) {
            // A row starts selected when its user id compares equal with == to the device's user
            // id. The fragment's userId is left alone here and is set only by a click.
            items.add(new UserSelection(this, user, user.getUserId() == fragment.device.getUserId()));
        }
    }

    /**
     * Sets userId to -1 and redraws only rows that were selected. A click therefore redraws just
     * the old row and the new one.
     */
    final void clearSelection() {
        fragment.userId = -1L;
        for (int i = 0; i < items.size(); i++) {
            UserSelection item = items.get(i);
            if (item.selected) {
                item.selected = false;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View root = fragment.getActivity().getLayoutInflater().inflate(R.layout.assign_device_user_item, viewGroup, false);

        return new UserViewHolder(root, new UserClickListener() {
            @Override
            public final void onItemClick(int position) {
                clearSelection();
                UserSelection selection = items.get(position);
                selection.selected = true;
                fragment.userId = selection.user.getUserId();
                notifyItemChanged(position);
                fragment.startEditing();
            }
        });
    }
}
