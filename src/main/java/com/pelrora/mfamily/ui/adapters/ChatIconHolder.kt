/*
 * Holds the views of one chat icon row, found by id once when the holder is created. A click
 * anywhere on the row goes to the adapter's handleItemClick with the row's current adapter
 * position.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.views.DevicesBadgeView
import com.pelrora.mfamily.ui.views.SelectableAvatarView

internal class ChatIconHolder(
        private val adapter: ChatIconListAdapter,
        itemView: View)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    val iconBackground = itemView.findViewById(R.id.user_icon_background) as ImageView
    val avatar = itemView.findViewById(R.id.user_icon) as SelectableAvatarView
    val name = itemView.findViewById(R.id.chat_icon_item_name) as TextView
    val familyIcon = itemView.findViewById(R.id.icon_family) as ImageView
    val unreadCount = itemView.findViewById(R.id.chat_icon_item_unread_count) as TextView
    val unreadContainer: View = itemView.findViewById(R.id.chat_icon_item_unread_count_container)
    val devicesBadge = itemView.findViewById(R.id.device_badge) as DevicesBadgeView
    val leftSpace: View = itemView.findViewById(R.id.left_space)
    val rightSpace: View = itemView.findViewById(R.id.right_space)

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // adapterPosition is NO_POSITION while the item is being removed or data changes are
        // waiting for layout. The click is dropped then, so a stale index never reaches the
        // adapter.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        ChatIconListAdapter.handleItemClick(adapter, adapterPosition)
    }
}
