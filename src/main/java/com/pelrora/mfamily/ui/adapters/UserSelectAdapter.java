/*
 * Shows users with a share switch each and keeps the switched-on network ids in selectedIds, which
 * starts with every user's id. The constructor copies the list and moves the user whose id equals
 * currentUserId to the front. bindUser restores each switch from selectedIds and installs a
 * listener that adds or removes that row's user id as the switch changes. Callers read the result
 * from selectedIds.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserSelectAdapter extends RecyclerView.Adapter {

    long currentUserId;
    List<UserItem> users;
    Set<Long> selectedIds = new HashSet<>();

    /**
     * Swaps rather than shifts: with [A, B, C] and C current, the result is [C, B, A]. With no
     * match the copy keeps its order, and the caller's list is left as it was.
     */
    private List<UserItem> moveCurrentUserFirst(List<UserItem> users) {
        List<UserItem> sorted = new ArrayList<>(users);
        for (int i = 0; i < sorted.size(); i++) {
            UserItem user = sorted.get(i);
            if (user.getNetworkId() == currentUserId) {
                Collections.swap(sorted, 0, i);
                break;
            }
        }
        return sorted;
    }

    public UserSelectAdapter(List<UserItem> users, long currentUserId) {
        this.currentUserId = currentUserId;
        this.users = moveCurrentUserFirst(users);
        // Iterates the caller's list, which holds the same users, so every user starts selected.
        for (UserItem user : users) {
            selectedIds.add(user.getNetworkId());
        }
    }

    public void bindUser(UserViewHolder2 holder, int position) {
        final int pos = position;
        UserItem user = users.get(position);
        holder.nameView.setText(user.getName());
        holder.avatar.setUser(user);
        // Removing the old listener first stops setChecked from firing a listener left over from
        // the row's previous position and changing selectedIds.
        holder.shareSwitch.setOnCheckedChangeListener(null);
        holder.shareSwitch.setChecked(selectedIds.contains(user.getNetworkId()));
        // The listener captures this bind's position and is replaced on every bind, so it always
        // updates the user now shown.
        holder.shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                if (isSelected) {
                    selectedIds.add(users.get(pos).getNetworkId());
                } else {
                    selectedIds.remove(users.get(pos).getNetworkId());
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.simple_user_item,
                parent, false);
        UserViewHolder2 holder = new UserViewHolder2(
                view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder2) holder, position);
    }

}
