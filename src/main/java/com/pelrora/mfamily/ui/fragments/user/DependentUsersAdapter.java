package com.pelrora.mfamily.ui.fragments.user;

import android.support.v7.widget.cm;
import android.support.v7.widget.dn;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.controllers.ControllersProvider;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;

/**
 * Lists the current child users; the list is loaded once in the constructor and refreshed only by
 * loadUsers.
 */
final class DependentUsersAdapter extends cm {

    final DependentUsersListFragment fragment;
    List<UserItem> users;

    public DependentUsersAdapter(DependentUsersListFragment dependentUsersListFragment) {
        fragment = dependentUsersListFragment;
        loadUsers();
    }

    /**
     * Replaces the list reference without notifying the view; callers must refresh the adapter
     * themselves.
     */
    protected final void loadUsers() {
        users = ControllersProvider.getInstance().getUserController().getChildUsers();
    }

    @Override
    public final void a(dn holder, int i) {
        final DependentUserViewHolder viewHolder = (DependentUserViewHolder) holder;

        final UserItem item = users.get(i);
        viewHolder.nameView.setText(item.getName());
        viewHolder.avatar.setUser(item);
    }


    /**
     * Removes only the first match by equals, scanning from the end, and notifies removal at that
     * position so the remaining rows animate.
     */
    public final void removeUser(UserItem item) {
        for (int i = a() - 1; i >= 0; i--) {
            final UserItem user = users.get(i);
            if (user.equals(item)) {
                users.remove(i);
                e(i);
                break;
            }
        }
    }

    @Override
    public final int a() {
        return users.size();
    }

    @Override
    public final dn a(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dependents_users_list_item, viewGroup, false);
        return new DependentUserViewHolder(this, view);
    }
}
