/*
 * Shows notification tips as rows, each with a background color, an icon, text and up to two
 * optional buttons. onCreateViewHolder looks up the four child views once and passes them to
 * TwoButtonViewHolder. onBindViewHolder fills those views from the tip at that position. setTips
 * replaces the whole list and redraws.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.adapters.listitem.NotificationTip

class TipAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var tips: List<NotificationTip> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.notification_tip_layout, parent, false)
        val iconView: ImageView = view.findViewById(R.id.tip_icon) as ImageView
        val textView: TextView = view.findViewById(R.id.tip_text) as TextView
        val leftButton: Button = view.findViewById(R.id.tip_left_button) as Button
        val rightButton: Button = view.findViewById(R.id.tip_right_button) as Button
        return TwoButtonViewHolder(view, iconView, textView, leftButton, rightButton)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TwoButtonViewHolder
        val tip = tips[position]
        // backgroundColor is a color resource id and is resolved through resources here, not used
        // as a color value.
        viewHolder.itemView.setBackgroundColor(context.resources.getColor(tip.backgroundColor))
        viewHolder.getIcon().setImageResource(tip.iconRes)
        viewHolder.getText().text = tip.text
        // A null label hides the button and clears its listener; both steps are needed because a
        // recycled row may still show the previous tip's button and action.
        if (tip.leftButtonText != null) {
            viewHolder.getLeftButton().visibility = View.VISIBLE
            viewHolder.getLeftButton().text = tip.leftButtonText
            viewHolder.getLeftButton().setOnClickListener(tip.leftButtonAction)
        } else {
            viewHolder.getLeftButton().visibility = View.GONE
            viewHolder.getLeftButton().setOnClickListener(null)
        }
        // Same rule for the right button, and it is checked on its own, so a tip can have either
        // button, both or neither.
        if (tip.rightButtonText != null) {
            viewHolder.getRightButton().visibility = View.VISIBLE
            viewHolder.getRightButton().text = tip.rightButtonText
            viewHolder.getRightButton().setOnClickListener(tip.rightButtonAction)
        } else {
            viewHolder.getRightButton().visibility = View.GONE
            viewHolder.getRightButton().setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = tips.size

    fun setTips(tips: List<NotificationTip>) {
        // The list is swapped as a whole, so notifyDataSetChanged rebinds every visible row.
        this.tips = tips
        notifyDataSetChanged()
    }
}
