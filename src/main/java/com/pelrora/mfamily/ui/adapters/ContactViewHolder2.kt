/*
 * Holds the views of one contact row and handles taps on its info area. A tap uses the adapter's
 * shared `filteredContacts` and `selectedIds` to flip the contact's selection, then reports the
 * change to the adapter's listener. `itemPosition` must be set by the adapter's bind step before
 * any tap, because the click reads the contact at that index.
 */
package com.pelrora.mfamily.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.views.AvatarView

class ContactViewHolder2(
  private val adapter: ContactsAdapter2,
  view: View
) : RecyclerView.ViewHolder(view) {

  /**
   * Written by `ContactsAdapter2.onBindViewHolder` on every bind. A click that comes after the
   * list changes but before a rebind reads whatever contact now sits at this index.
   */
  var itemPosition = 0
  val avatarView = itemView.findViewById(R.id.user_icon) as AvatarView
  val nameView = itemView.findViewById(R.id.user_name) as TextView
  val checkIcon = itemView.findViewById(R.id.check_icon) as ImageView
  val phoneOrEmailView = itemView.findViewById(R.id.phone_or_email) as TextView
  val letterView = itemView.findViewById(R.id.letter) as TextView
  private val contactInfoLayout = itemView.findViewById(R.id.contact_info_layout) as RelativeLayout

  init {
    contactInfoLayout.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        val contact = adapter.filteredContacts[itemPosition]
        // A contact with neither email nor phone can't be selected. The listener gets
        // `onListChanged` and nothing is toggled.
        if (contact.contact.email == null && contact.contact.phoneNumber == null) {
          adapter.listener.onListChanged()
          return
        }
        // Both the id set and `isChecked` are flipped. The id set is what restores check marks
        // when the adapter rebuilds its items.
        if (adapter.selectedIds.contains(contact.contact.contactId)) {
          adapter.selectedIds.remove(contact.contact.contactId)
        } else {
          adapter.selectedIds.add(contact.contact.contactId)
        }
        contact.isChecked = !contact.isChecked
        checkIcon.visibility = if (contact.isChecked) View.VISIBLE else View.GONE
        adapter.listener.onListItemSelected(adapter.filteredContacts[itemPosition])
      }
    })
  }
}
