/*
 * Binds a fixed list of settings as rows of two kinds. getItemViewType decides the kind from the
 * item's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * only setting rows. Each setting row runs its item's clickAction when tapped. The list is never
 * changed inside the adapter, so the item count is the size of the list passed in.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.adapters.listitem.ListItem
import com.pelrora.mfamily.ui.adapters.listitem.TextActionItem
import com.pelrora.mfamily.ui.views.SafeClickListener

/**
 * Rows that are TextActionItem use the setting layout; any other ListItem is drawn as a group
 * divider with nothing to bind.
 */
class SettingsAdapter(private val context: Context?, private val settings: List<ListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so only TextActionItem positions get the icon/text
        // holder.
        if (viewType == TYPE_SETTING) {
            val view = LayoutInflater.from(context).inflate(R.layout.setting_list_item, parent, false)
            val icon = view.findViewById(R.id.settings_icon) as ImageView
            val text = view.findViewById(R.id.settings_text) as TextView
            val additionalText = view.findViewById(R.id.settings_additional_text) as TextView
            return IconTextViewHolder(view, icon, text, additionalText)
        }

        val view = LayoutInflater.from(context).inflate(R.layout.setting_group_divider_item, parent, false)
        return PlainViewHolder2(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again with the same rule used to create the holder, so both casts
        // below match the holder that was made.
        if (getItemViewType(position) == TYPE_SETTING) {
            val viewHolder = holder as IconTextViewHolder
            val item = (settings[position]) as TextActionItem

            // An iconRes of 0 means no icon. The text is then centred with no start padding, and
            // the subtitle stays hidden even if it is set.
            if (item.iconRes == 0) {
                viewHolder.icon.visibility = View.GONE
                viewHolder.text.setPaddingRelative(0, 0, 0, 0)
                viewHolder.text.gravity = Gravity.CENTER_HORIZONTAL
                viewHolder.additionalText.visibility = View.GONE
            } else {
                viewHolder.icon.visibility = View.VISIBLE
                viewHolder.icon.setImageResource(item.iconRes)
                // Binding a setting row needs a non-null context; `!!` throws otherwise.
                viewHolder.text.setPaddingRelative(context!!.resources.getDimensionPixelOffset(R.dimen.settings_icon_margin_left), 0, 0, 0)
                viewHolder.text.gravity = Gravity.NO_GRAVITY
                if (TextUtils.isEmpty(item.subtitle)) {
                    viewHolder.additionalText.visibility = View.GONE
                } else {
                    viewHolder.additionalText.visibility = View.VISIBLE
                    viewHolder.additionalText.text = item.subtitle
                }
            }
            // item.color is used as a color resource id, not as a color value.
            viewHolder.text.setTextColor(context!!.resources.getColor(item.color))

            viewHolder.text.setText(item.text)
            // A new listener is set on each bind, so a recycled row runs the action of the item it
            // now shows.
            viewHolder.itemView.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    item.clickAction.invoke()
                }
            })
        } else {
            // divider item, do nothing
        }
    }

    override fun getItemCount(): Int {
        return settings.size
    }

    /**
     * Any item that is not a TextActionItem is shown as a divider.
     */
    override fun getItemViewType(position: Int): Int {
        if (settings[position] is TextActionItem) {
            return TYPE_SETTING
        }

        return TYPE_DIVIDER
    }

    companion object {
        private val TYPE_SETTING = 0
        private val TYPE_DIVIDER = 1
    }
}
