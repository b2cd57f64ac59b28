/*
 * Holds the avatar, name and circles views of one member row. A click on the row reports the user
 * at the row's current adapter position to the listener of the adapter that owns it.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.views.AvatarView

class UserViewHolder(private val adapter: MembersAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarView: AvatarView
    val nameView: TextView
    val circlesView: TextView

    init {

        avatarView = itemView.findViewById(R.id.user_icon) as AvatarView
        nameView = itemView.findViewById(R.id.user_name) as TextView
        circlesView = itemView.findViewById(R.id.user_circles) as TextView

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position is NO_POSITION while the row is detached or its position is
                // pending. The size check keeps the lookup inside the adapter's current user list,
                // which can be shorter than the position.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < MembersAdapter.getUsers(adapter).size) {
                    MembersAdapter.getListener(adapter).onUserSelected(MembersAdapter.getUsers(adapter).get(adapterPosition) as UserItem)
                }
            }
        })
    }
}
