/*
 * Holds the four views of one menu row, looked up once by id when the holder is created. It also
 * attaches the row and badge click listeners a single time. Both listeners resolve the tab from
 * the holder's position when clicked, so a recycled holder reports whichever tab it currently
 * shows.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

final class MenuViewHolder
extends RecyclerView.ViewHolder {
    TextView notificationsCount;
    ImageView badge;
    final MenuAdapter adapter;
    ImageView icon;
    TextView name;

    public MenuViewHolder(MenuAdapter menuAdapter, View view) {
        super(view);
        this.adapter = menuAdapter;
        this.icon = (ImageView)view.findViewById(R.id.menu_icon);
        this.name = (TextView)view.findViewById(R.id.menu_name);
        this.notificationsCount = (TextView)view.findViewById(R.id.menu_notifications_count);
        this.badge = (ImageView)view.findViewById(R.id.menu_notifications_badge);
        view.setOnClickListener((View.OnClickListener)new MenuItemClickListener(this));
        this.badge.setOnClickListener((View.OnClickListener)new MenuBadgeClickListener(this));
    }
}
