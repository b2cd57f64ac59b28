/*
 * Holds one row of the dependent users list: the avatar and name views that the adapter fills, a
 * click that opens the edit screen for that row's user, and a long-press context menu with delete
 * and assign. Each action finds its user through getAdapterPosition in the adapter's users list.
 * It reaches navigation and the delete dialog through the adapter's fragment.
 */
package com.pelrora.mfamily.ui.fragments.user;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.device.MyDevicesFragment;
import com.pelrora.mfamily.ui.views.AvatarView;

final class DependentUserViewHolder extends RecyclerView.ViewHolder implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener {

    final DependentUsersAdapter adapter;
    AvatarView avatar;
    TextView nameView;

    public DependentUserViewHolder(DependentUsersAdapter dependentUsersAdapter, View v) {
        super(v);
        adapter = dependentUsersAdapter;

        avatar = (AvatarView) v.findViewById(R.id.photo);
        nameView = (TextView) v.findViewById(R.id.name);

        // The holder itself handles plain clicks and builds the context menu, so the listeners are
        // wired once per inflated row.
        v.setOnClickListener(this);
        v.setOnCreateContextMenuListener(this);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
        final MenuItem deleteItem = contextmenu.add(0, R.id.delete, 0, R.string.delete);
        final MenuItem assignItem = contextmenu.add(0, R.id.assign, 0, R.string.assign);

        // Both items route back to onMenuItemClick, which tells them apart by id.
        deleteItem.setOnMenuItemClickListener(this);
        assignItem.setOnMenuItemClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        final int position = getAdapterPosition();
        // NO_POSITION means the row is being removed or is not laid out yet, so there is no user
        // to open.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final UserItem user = adapter.users.get(position);
        adapter.fragment.navigationHost.addFragment(ManageDependentUserFragment.newInstance(user));
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            default:
                // Ids other than delete and assign are not handled here and report false.
                return false;

            case R.id.assign:
                final int position = getAdapterPosition();
                // Assign opens the device list without passing the row's user along.
                adapter.fragment.navigationHost.addFragment(MyDevicesFragment.newInstance());
                return true;

            case R.id.delete:
                final int deletePosition = getAdapterPosition();
                // The click is still reported as consumed when the row has no position.
                if (deletePosition == RecyclerView.NO_POSITION) {
                    return true;
                }
                final UserItem user = adapter.users.get(deletePosition);
                // The row is not removed here; that is left to the list fragment's
                // showDeleteDialog.
                adapter.fragment.showDeleteDialog(user);
        }
        return true;
    }
}
