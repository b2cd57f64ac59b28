/*
 * Shows contacts sorted case-insensitively by name, filtered by a case-insensitive name prefix,
 * with a letter header above the first contact of each letter. Each contact's selection is stored
 * twice: as `ContactItem.isChecked` and as its id in `selectedIds`. `setContacts` and
 * `selectContact` rebuild the items and take `isChecked` from the id set, so selections survive
 * reloads. View holders change both stores directly when a row is tapped.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.squareup.picasso.Target
import com.pelrora.mfamily.storage.model.Contact
import com.pelrora.mfamily.ui.adapters.listitem.ContactItem
import com.pelrora.mfamily.utils.ImageHelper
import java.io.File

class ContactsAdapter2(
  private val context: Context,
  internal val listener: ListItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Full sorted list. `filteredContacts` holds the same `ContactItem` objects, so a check made
   * through a filtered row also shows up in `getSelectedContacts`.
   */
  private var allContacts = ArrayList<ContactItem>()
  internal var filteredContacts = ArrayList<ContactItem>()
  private var filter = ""
  /**
   * Ids of checked contacts. `clearContacts` leaves this set untouched, so selections outlive a
   * reload.
   */
  internal val selectedIds = HashSet<Long>()
  private val photoSize = context.resources.getDimensionPixelSize(R.dimen.sos_contact_photo_size)

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) = ContactViewHolder2(
    this,
    LayoutInflater.from(context).inflate(R.layout.contact_with_switcher, viewGroup, false)
  )

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder as ContactViewHolder2)
    // Cancels a pending image load whose Picasso `Target` is kept in the avatar's tag. The `as?`
    // cast yields null when the tag holds anything else.
    ImageHelper.getImageLoader().cancelRequest(holder.avatarView.tag as? Target)
  }

  override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, position: Int) {
    val holder = rawHolder as ContactViewHolder2
    holder.itemPosition = position
    val contactItem = getContact(position)
    // For circle members, `iconURI` is treated as a local file path and turned into a file URI.
    // For other contacts it is used as given.
    val iconUrl = if (!contactItem.contact.isCircleMember) {
      contactItem.contact.iconURI

    } else {
      Uri.fromFile(File(contactItem.contact.iconURI ?: "")).toString()
    }
    if (iconUrl.isNullOrEmpty()) {
      holder.avatarView.setContact(contactItem.contact)
    } else {
      holder.avatarView.setPhotoUrl(iconUrl)
    }
    holder.nameView.text = contactItem.contact.name
    // Visibility is reset to visible first, because a reused holder may have been hidden by an
    // earlier bind. Phone is preferred, email is the fallback, and the line is hidden when both
    // are empty.
    holder.phoneOrEmailView.visibility = View.VISIBLE
    contactItem.contact.phoneNumber.let {
      if (!it.isNullOrEmpty()) {
        holder.phoneOrEmailView.text = it
      } else {
        contactItem.contact.email.let {
          if (!it.isNullOrEmpty()) {
            holder.phoneOrEmailView.text = it
          } else {
            holder.phoneOrEmailView.visibility = View.GONE
          }
        }
      }
    }
    holder.checkIcon.visibility = if (contactItem.isChecked) View.VISIBLE else View.GONE
    // An empty name gives an empty letter. Since every name starts with "", that row's header
    // stays hidden unless it is at position 0. Example: for "anna", "Bob", "bill", the row "bill"
    // gets "B", and "Bob" starts with "b" ignoring case, so no header is shown.
    val firstLetter = contactItem.contact.name.run {
      if (isEmpty()) "" else get(0).toString().toUpperCase()
    }
    // The letter header is shown only for the first contact of each letter, and only while not filtering
    if (filter.isEmpty() && (position == 0 || !getContact(position - 1).contact.name.startsWith(firstLetter, true))) {
      holder.letterView.visibility = View.VISIBLE
      holder.letterView.text = firstLetter
    } else {
      holder.letterView.visibility = View.GONE
    }
  }

  private fun getContact(position: Int) = filteredContacts[position]

  override fun getItemCount(): Int {
    return filteredContacts.size
  }

  /**
   * Scans `allContacts`, so checked contacts hidden by the current filter are included.
   */
  fun getSelectedContacts(): List<ContactItem> {
    return allContacts.filter {
      it.isChecked
    }
  }

  fun clearContacts() {
    filteredContacts.clear()
    allContacts.clear()
  }

  /**
   * Appends to `allContacts` rather than replacing it, so call `clearContacts` first to avoid
   * duplicates. The current filter is reapplied, but no notify call is made.
   */
  fun setContacts(contacts: Collection<Contact>) {
    allContacts.addAll(contacts.map { ContactItem(it, selectedIds.contains(it.contactId)) })
    allContacts = ArrayList(allContacts.sortedWith(Comparator<ContactItem> { t,
                                                                             t2 ->
      t.contact.name.toLowerCase().compareTo(t2.contact.name.toLowerCase())
    }))
    filteredContacts = ArrayList(allContacts.filter { it.contact.name.startsWith(filter, true) })
  }

  /**
   * Reloads with the filter cleared, then selects the first contact matching name and email, and
   * the first matching name and phone. Both can mark the same row. Returns the phone-match index,
   * or -1 if there is none.
   */
  fun selectContact(contacts: Collection<Contact>, name: String?, phone: String?, email: String?): Int {
    clearContacts()
    filter = ""
    allContacts.addAll(contacts.map { ContactItem(it, selectedIds.contains(it.contactId)) })
    allContacts = ArrayList(allContacts.sortedWith(Comparator<ContactItem> { t,
                                                                             t2 ->
      t.contact.name.toLowerCase().compareTo(t2.contact.name.toLowerCase())
    }))
    filteredContacts = ArrayList(allContacts.filter { it.contact.name.startsWith(filter, true) })
    selectPosition(filteredContacts.indexOfFirst { it.contact.name == name && it.contact.email == email })
    return selectPosition(filteredContacts.indexOfFirst { it.contact.name == name && it.contact.phoneNumber == phone })
  }

  /**
   * -1 means no match, so nothing changes. Otherwise the contact is checked, recorded in
   * `selectedIds`, and the listener is told.
   */
  private fun selectPosition(position: Int): Int {
    if (position != -1) {
      val contact = filteredContacts[position]
      selectedIds.add(contact.contact.contactId)
      contact.isChecked = true
      listener.onListItemSelected(contact)
    }
    return position
  }

  /**
   * Case-insensitive prefix match: "jo" keeps "John" and "Joanna". `notifyDataSetChanged` forces a
   * rebind, which refreshes every holder's `itemPosition`.
   */
  fun filterContacts(filterText: String) {
    filter = filterText
    filteredContacts = ArrayList(allContacts.filter { it.contact.name.startsWith(filterText, true) })
    notifyDataSetChanged()
  }
}
