/*
 * Forwards a tap on a menu row to the adapter's listener, along with the tab at the row's current
 * position.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

import com.pelrora.mfamily.ui.MainTab;

final class MenuItemClickListener
implements View.OnClickListener {
    private final MenuViewHolder holder;

    @Override
    public final void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        // A negative position, such as RecyclerView.NO_POSITION for a holder being removed, has no
        // tab in the list, so the tap is dropped.
        if (position < 0) {
            return;
        }
        MainTab tab = (MainTab)this.holder.adapter.items.get(position);
        this.holder.adapter.listener.onMenuItemSelected(tab);
    }

    MenuItemClickListener(MenuViewHolder menuViewHolder) {
        this.holder = menuViewHolder;
    }
}
