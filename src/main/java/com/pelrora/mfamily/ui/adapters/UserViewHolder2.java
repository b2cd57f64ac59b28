/*
 * Looks up a simple user row's avatar, name and share switch by id when constructed, so
 * UserSelectAdapter can bind them directly through the package-visible fields.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;

final class UserViewHolder2 extends RecyclerView.ViewHolder {

    TextView nameView;
    AvatarView avatar;
    SwitchCompat shareSwitch;

    public UserViewHolder2(View itemView) {
        super(itemView);
        avatar = (AvatarView) itemView
                .findViewById(R.id.photo);
        nameView = (TextView) itemView.findViewById(R.id.name);
        shareSwitch = (SwitchCompat) itemView.findViewById(R.id.sw_share_location);
    }

}
