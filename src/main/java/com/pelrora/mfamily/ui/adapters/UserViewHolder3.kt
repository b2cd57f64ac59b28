/*
 * Holds one user row in a circle user switcher. A click flips that user's checked flag in the
 * adapter's items and redraws only this row. Then it notifies the adapter's listener: a user who
 * is not a child of the current user triggers onUserSwitched, and a child whose isResend is false
 * triggers onAddClicked. A child with isResend true is only toggled.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher
import com.pelrora.mfamily.ui.views.AvatarView

class UserViewHolder3(
        private val adapter: CircleUserSwitcherAdapter,
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val avatarView = itemView.findViewById<View>(R.id.user_icon) as AvatarView
    val nameView = itemView.findViewById<View>(R.id.user_name) as TextView
    val checkView = itemView.findViewById<View>(R.id.check_icon) as ImageView
    val pendingView = itemView.findViewById<View>(R.id.invitation_pending) as TextView
    val actionView: TextView = itemView.findViewById(R.id.action)

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // NO_POSITION occurs while the row is being removed or relaid out. The size check
                // keeps a stale position from indexing past the current items.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < CircleUserSwitcherAdapter.getItems(adapter).size) {
                    // The cast requires every clickable item in this adapter's list to be a
                    // UserSwitcher.
                    val userSwitcher = CircleUserSwitcherAdapter.getItems(adapter)[adapterPosition] as UserSwitcher

                    val uController = ControllersProvider.getInstance().userController
                    // The flag is flipped before the listener is called, so the listener sees the
                    // new checked value.
                    userSwitcher.isChecked = !userSwitcher.isChecked

                    adapter.notifyItemChanged(adapterPosition)

                    if (!uController.isChildOfCurrentUser(userSwitcher.user)) {
                        CircleUserSwitcherAdapter.getListener(adapter).onUserSwitched(userSwitcher)
                    } else if (!userSwitcher.isResend) {
                        CircleUserSwitcherAdapter.getListener(adapter).onAddClicked(userSwitcher)
                    }
                }
            }

        })
    }
}
