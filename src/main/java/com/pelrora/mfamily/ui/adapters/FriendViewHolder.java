/*
 * Holds the views of one friend pin, looked up once when the holder is created, and sends taps
 * back to its FriendAdapter. The click handler resolves the entry from the adapter's list at tap
 * time rather than caching it, so a recycled holder always acts on whatever entry it currently
 * shows.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.SelectableAvatarView;

final class FriendViewHolder extends RecyclerView.ViewHolder {

    final FriendAdapter adapter;
    SelectableAvatarView avatar;
    ImageView familyIcon;
    ImageView background;
    ImageView backgroundAdd;
    View alertBadge;
    View incognitoBadge;
    ImageView pendingBadge;
    TextView nameText;
    ImageView selectCircle;

    public FriendViewHolder(FriendAdapter adapter,
                            View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatar = (SelectableAvatarView) itemView.findViewById(R.id.icon);
        familyIcon = (ImageView) itemView.findViewById(R.id.icon_family);
        background = (ImageView) itemView.findViewById(R.id.background);
        backgroundAdd = (ImageView) itemView.findViewById(R.id.backgroundAdd);
        alertBadge = itemView.findViewById(R.id.alert_badge);
        incognitoBadge = itemView.findViewById(R.id.incognito_badge);
        pendingBadge = (ImageView) itemView.findViewById(R.id.pending_badge);
        nameText = (TextView) itemView.findViewById(R.id.user_name);
        selectCircle = (ImageView) itemView.findViewById(R.id.iv_select_circle);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // -1 is RecyclerView.NO_POSITION, returned while the holder has no valid adapter
                // position; such taps are ignored. Valid taps select the entry as a user action.
                int position = getAdapterPosition();
                if (position != -1) {
                    FriendEntry entry = FriendViewHolder.this.adapter.items.get(position);
                    FriendViewHolder.this.adapter.selectEntry(entry, true);
                }
            }
        });
    }
}
