/*
 * Caches the child views of one SOS contact row and wires its gestures. A long press always
 * toggles selection. A plain click toggles only while some contact is already selected, so a first
 * long press starts selection mode and later taps add or remove contacts.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.views.AvatarView

class SosContactHolder(adapter: SosContactAdapter, view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder, so binding a row does no view searches.
     */
    private val avatarView: AvatarView = itemView.findViewById(R.id.icon) as AvatarView
    private val nameView: TextView = itemView.findViewById(R.id.name) as TextView
    private val deleteCheckbox: ImageView = itemView.findViewById(R.id.delete_contact_checkbox) as ImageView
    private val phoneView: TextView = itemView.findViewById(R.id.phone_number) as TextView
    private val emailView: TextView = itemView.findViewById(R.id.email) as TextView

    init {
        itemView.setOnClickListener { if (adapter.getSelectedContacts().isNotEmpty()) SosContactAdapter.toggleSelection(adapter, this) }
        itemView.setOnLongClickListener {
            SosContactAdapter.toggleSelection(adapter, this)
            true
        }
    }


    fun getAvatarView(): AvatarView = avatarView

    fun getNameView() = nameView

    fun getDeleteCheckbox() = deleteCheckbox

    fun getPhoneView() = phoneView

    fun getEmailView() = emailView
}
