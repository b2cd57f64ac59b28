/*
 * Holds the views of one chat list row and turns clicks and long clicks on its root view into
 * ItemClickListener3 calls. Each handler looks up the MessageRow in the owning ChatAdapter's items
 * list at the stored position, so that index must match the row currently bound. The view fields
 * are public and assigned from outside; the constructor sets only the adapter, the listener and
 * the two handlers.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrora.mfamily.ui.views.AvatarView;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public View actionView;
    final ChatAdapter adapter;
    public AvatarView avatar;
    public ImageView avatarBadge;
    public TextView batteryText;
    public View badgeView;
    public View checkContainer;
    public View countContainer;
    public TextView countText;
    public TextView distanceText;
    public View dividerView;
    public LinearLayout extraLayout;
    public ImageView iconView;
    public View infoContainer;
    public View menuView;
    public ProgressBar spinner;
    private ItemClickListener3 listener;
    public TextView nameText;
    public ProgressBar loadingBar;
    public View pinContainer;
    public TextView pinText;
    public View headerView;
    public ImageView arrowIcon;
    public TextView titleText;
    public View rootView;
    public TextView statusText;
    public TextView subtitleText;
    public TextView timeText;
    public View rowView;
    public View selectedOverlay;
    /**
     * Package-private and 0 until assigned; clicks read adapter.items at this index, so it must be
     * updated each time the holder is rebound.
     */
    int position;

    public ItemViewHolder(ChatAdapter chatAdapter, View view, ItemClickListener3 itemClickListener) {
        super(view);
        this.adapter = chatAdapter;
        this.listener = itemClickListener;
        // Registering on the root view makes the whole row respond to taps and long presses.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        this.listener.onItemClick((MessageRow) this.adapter.items.get(this.position));
    }

    @Override
    public final boolean onLongClick(View view) {
        this.listener.onItemLongClick((MessageRow) this.adapter.items.get(this.position));
        // Returning true consumes the long press, so Android does not also deliver a click.
        return true;
    }
}
