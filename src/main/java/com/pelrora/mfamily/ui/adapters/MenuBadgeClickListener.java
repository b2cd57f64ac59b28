/*
 * Forwards a tap on a row's badge to the adapter's listener, along with the tab at the holder's
 * current adapter position, which is read when the tap happens.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

import com.pelrora.mfamily.ui.MainTab;

final class MenuBadgeClickListener
implements View.OnClickListener {
    private final MenuViewHolder holder;

    @Override
    public final void onClick(View view) {
        MainTab tab = (MainTab)this.holder.adapter.items.get(this.holder.getAdapterPosition());
        this.holder.adapter.listener.onMenuItemBadgeClicked(tab);
    }

    MenuBadgeClickListener(MenuViewHolder menuViewHolder) {
        this.holder = menuViewHolder;
    }
}
