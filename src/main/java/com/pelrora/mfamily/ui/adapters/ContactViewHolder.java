/*
 * Looks up and keeps the child views of one contact row, so binding code can set the avatar, name,
 * extra info, action icon, action text and divider without repeating findViewById on each bind.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;

final class ContactViewHolder extends RecyclerView.ViewHolder {

    AvatarView avatarView;
    TextView nameView;
    TextView additionalInfoView;
    ImageView actionIcon;
    TextView actionTextView;
    View divider;
    /**
     * Holds the same row view that RecyclerView.ViewHolder already keeps in its inherited
     * itemView, and hides that inherited field by name inside this class.
     */
    View itemView;

    ContactViewHolder(ContactsAdapter adapter, View view) {
        super(view);
        avatarView = (AvatarView) view.findViewById(R.id.user_icon);
        nameView = (TextView) view.findViewById(R.id.user_name);
        additionalInfoView = (TextView) view.findViewById(R.id.additionalInfo);
        actionIcon = (ImageView) view.findViewById(R.id.action);
        actionTextView = (TextView) view.findViewById(R.id.action_text);
        divider = view.findViewById(R.id.divider);
        itemView = view;
    }
}
