/*
 * Binds one approved-contact row and gives it a long-press context menu with edit and delete
 * entries. A pick on that menu is turned into the row's current adapter position and passed to the
 * listener.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;

final class ContactViewHolder extends RecyclerView.ViewHolder implements MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener {
    /**
     * May be null, in which case menu picks are consumed without any action.
     */
    private ContactActionListener listener;
    TextView nameView;
    AvatarView avatarView;
    TextView phoneView;

    public ContactViewHolder(View itemView, ContactActionListener listener) {
        super(itemView);
        itemView.setOnCreateContextMenuListener(this);
        this.listener = listener;
        avatarView = (AvatarView) itemView.findViewById(R.id.photo);
        nameView = (TextView) itemView.findViewById(R.id.name);
        phoneView = (TextView) itemView.findViewById(R.id.phone);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The holder registers itself as the click listener for both items, so onMenuItemClick has
        // to tell them apart by item id.
        MenuItem edit = menu.add(Menu.NONE, R.id.edit, Menu.NONE, R.string.edit);
        MenuItem delete = menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.delete);
        edit.setOnMenuItemClickListener(this);
        delete.setOnMenuItemClickListener(this);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (listener == null) {
            return true;
        }

        // Read at click time rather than at bind time, so the position matches the row's place in
        // the adapter when the menu is used.
        int adapterPosition = getAdapterPosition();
        switch (item.getItemId()) {
            case R.id.edit:
                listener.onEditContact(adapterPosition);
                return true;
            case R.id.delete:
                listener.onDeleteContact(adapterPosition);
                return true;
        }
        // An unknown item id returns false, leaving the click for other handlers.
        return false;
    }
}
