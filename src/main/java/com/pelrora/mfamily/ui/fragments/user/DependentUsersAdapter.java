/*
 * Backs the dependent users list with the child users from the user controller, read once on
 * construction and again whenever loadUsers runs. It inflates one DependentUserViewHolder per row
 * and binds that row's name and avatar. loadUsers does not notify the adapter, so its caller must
 * do that.
 */
package com.pelrora.mfamily.ui.fragments.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;

final class DependentUsersAdapter extends RecyclerView.Adapter {

    final DependentUsersListFragment fragment;
    /**
     * View holders read this list to resolve clicks, so it must match what the adapter last
     * reported.
     */
    List<UserItem> users;

    public DependentUsersAdapter(DependentUsersListFragment dependentUsersListFragment) {
        fragment = dependentUsersListFragment;
        loadUsers();
    }

    protected final void loadUsers() {
        users = ControllersProvider.getInstance().getUserController().getChildUsers();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final DependentUserViewHolder viewHolder = (DependentUserViewHolder) holder;

        final UserItem item = users.get(i);
        viewHolder.nameView.setText(item.getName());
        viewHolder.avatar.setUser(item);
    }


    public final void removeUser(UserItem item) {
        // Scans from the end and stops at the first equals match. With users [A, B, A] and item A,
        // index 2 is removed and [A, B] remains; no match leaves the list untouched.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            final UserItem user = users.get(i);
            if (user.equals(item)) {
                users.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dependents_users_list_item, viewGroup, false);
        return new DependentUserViewHolder(this, view);
    }
}
