/*
 * Holds one user avatar row in a single-choice picker. A tap unchecks the adapter's current
 * selection, makes this row's item the selection and checks it. It then redraws the whole list and
 * reports the item to the optional SelectionListener. onClick reads adapter.items at itemPosition,
 * which this class only initializes to 0, so the code that binds the holder must keep it current.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.views.SelectableAvatarView

class UserIconViewHolder(
        private val adapter: UserSelectAdapter2,
        itemView: View,
        private val selectionListener: SelectionListener?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    val backgroundView: ImageView = itemView.findViewById(R.id.user_icon_background)
    val avatarView: SelectableAvatarView = itemView.findViewById(R.id.user_icon)
    val nameView: TextView = itemView.findViewById(R.id.user_name)
    var itemPosition: Int = 0

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * The old selection is unchecked before it is replaced, and notifyDataSetChanged rebinds every
     * row, so both the old and the new row show their new state.
     */
    override fun onClick(v: View) {
        adapter.selectedItem.setChecked(false)
        adapter.setSelectedItem(adapter.items[itemPosition])
        adapter.selectedItem.setChecked(true)
        adapter.notifyDataSetChanged()
        if (selectionListener != null) {
            selectionListener.onItemSelected(adapter.items[itemPosition])
        }
    }
}
