/*
 * Holds an invite row's icon and name views. A click on the row is reported to the
 * PositionListener with the position last stored by setBoundPosition, and clicks that come too
 * soon after the last accepted one are dropped.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.ids.ViewIds;

public final class InviteViewHolder extends RecyclerView.ViewHolder {
    private final View view;
    private final PositionListener listener;
    private final ImageView inviteIcon;
    private final TextView inviteName;
    /**
     * Defaults to 0 until setBoundPosition is called, so the binding code must set it for each
     * row.
     */
    private int position;

    public InviteViewHolder(View view, PositionListener listener) {
        super(view);
        this.view = view;
        this.listener = listener;
        ImageView imageView = (ImageView) this.view.findViewById(ViewIds.invite_icon);
        this.inviteIcon = imageView;
        TextView textView = (TextView) this.view.findViewById(ViewIds.invite_name);
        this.inviteName = textView;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The last accepted click time and the minimum gap come from static
                // InviteTypeAdapter state, so all invite rows share one window; a click passes
                // once the elapsed milliseconds reach that gap.
                if (System.currentTimeMillis() - InviteTypeAdapter.getSelectedValue() >= InviteTypeAdapter.getMaxCount()) {
                    InviteTypeAdapter.setSelectedValue(System.currentTimeMillis());
                    PositionListener listener = InviteViewHolder.this.getListener();
                    if (listener != null) {
                        listener.onPositionSelected(InviteViewHolder.this.getBoundPosition());
                    }
                }
            }
        });
    }

    public final PositionListener getListener() {
        return this.listener;
    }

    public final void setBoundPosition(int i) {
        this.position = i;
    }

    public final int getBoundPosition() {
        return this.position;
    }

    public final ImageView getInviteIcon() {
        return this.inviteIcon;
    }

    public final TextView getInviteName() {
        return this.inviteName;
    }
}
