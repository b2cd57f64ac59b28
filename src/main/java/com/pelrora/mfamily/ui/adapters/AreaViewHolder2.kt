/*
 * Binds one area row: it loads an icon picked by the adapter's selection state and shows the
 * area's name or address, an enable switch and a delete icon. It also forwards switch clicks and
 * long presses to an AreaItemListener. Each bind builds new listener objects that capture the
 * listener and the item, so a recycled holder reports the item it was last bound to.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.squareup.picasso.Picasso
import com.pelrora.mfamily.storage.model.AreaItem
import com.pelrora.mfamily.storage.model.AreaItem.State.NORMAL

class AreaViewHolder2(private val adapter: WalmartAreaAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.icon)
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val addressView: TextView = itemView.findViewById(R.id.address)
    private val enableSwitch: SwitchCompat = itemView.findViewById(R.id.enable_walmart)
    private val deleteIcon: View = itemView.findViewById(R.id.deleteIcon)

    /**
     * The icon comes from the adapter's selection state for this holder's position, not from
     * the item. An empty or null name falls back to the address.
     */
    fun bind(item: AreaItem, listener: AreaItemListener?) {
        Picasso.with(iconView.context)
                .load(adapter.selectionState.getTipIcon(adapterPosition))
                .into(iconView)

        nameView.text = if (item.name.isNullOrEmpty()) item.address else item.name
        addressView.text = item.address
        enableSwitch.isChecked = item.isSwitchedOn
        // The delete icon is visible for every state except NORMAL.
        deleteIcon.visibility = if (item.state == NORMAL) View.GONE else View.VISIBLE
        // With a null listener nothing is set here, so any handlers from an earlier bind of this
        // holder stay attached.
        listener?.let {
            enableSwitch.setOnClickListener(AreaSwitchClickListener(it, item))
            itemView.setOnLongClickListener(AreaLongClickListener(it, item))
        }
    }

    private class AreaLongClickListener(
            private val listener: AreaItemListener,
            private val item: AreaItem
    ) : View.OnLongClickListener {

        override fun onLongClick(v: View?): Boolean {
            listener.onAreaSelected(item)
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true
        }
    }

    private class AreaSwitchClickListener(
            private val listener: AreaItemListener,
            private val item: AreaItem
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // A switch toggles before its click listener runs, so isChecked is already the new
            // value. The cast holds because bind attaches this listener only to the SwitchCompat.
            listener.onAreaStateChanged(item, (v as CompoundButton).isChecked)
        }
    }
}
