/*
 * Holds the views of one invitation row: the name text, avatar, accept view and invite time text.
 * All are found once when InvitationAdapter.onCreateViewHolder inflates the row.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;

final class InvitationViewHolder extends RecyclerView.ViewHolder {

    final TextView acceptView;
    final InvitationAdapter adapter;
    final TextView invitesToView;
    final AvatarView iconView;
    final TextView nameView;

    public InvitationViewHolder(InvitationAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        nameView = ((TextView) view.findViewById(R.id.user_name));
        acceptView = ((TextView) view.findViewById(R.id.accept));
        invitesToView = ((TextView) view.findViewById(R.id.invites_to));
        iconView = (AvatarView) view.findViewById(R.id.user_icon);
    }
}
