package com.pelrora.mfamily.ui.fragments.device.add;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;

/**
 * Holds one row's views. The whole row is the click target.
 */
final class UserViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    final UserClickListener listener;
    final AvatarView avatar;
    final TextView nameView;
    final View selectionIndicator;

    public UserViewHolder(View view, UserClickListener listener) {
        super(view);

        this.listener = listener;
        avatar = (AvatarView) view.findViewById(R.id.image);
        nameView = (TextView) view.findViewById(R.id.name);
        selectionIndicator = view.findViewById(R.id.selection_indicator);

        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Reports the position that getAdapterPosition() returns at click time, not the one from binding, so the
        // index stays right when rows move.
        listener.onItemClick(getAdapterPosition());
    }
}
