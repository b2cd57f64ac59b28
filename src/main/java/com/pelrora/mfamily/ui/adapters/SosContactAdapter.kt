/*
 * Lists SOS contacts sorted by name, each wrapped in an item that carries a selection flag.
 * SosContactHolder's click handlers call the companion toggleSelection, which flips that flag,
 * shows or hides the row's delete checkbox directly and reports the contact to the listener.
 * getSelectedContacts tells the holder whether a plain click should toggle, and it gives callers
 * the items to pass to removeContacts. Each bind hands the contact to AvatarView, and a recycled
 * row cancels any Picasso Target kept in the avatar view's tag.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.pelrora.mfamily.storage.model.SosContact
import com.pelrora.mfamily.ui.adapters.listitem.SosContactItem

class SosContactAdapter(private val context: Context, private val listener: SosContactListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val photoSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.sos_contact_photo_size)
    }
    private var contacts: ArrayList<SosContactItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sos_contact_view, parent, false)
        return SosContactHolder(this, view)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as SosContactHolder
        super.onViewRecycled(viewHolder)
        // The safe cast leaves out a tag that is not a Target; cancelling stops an image meant for
        // an earlier contact from landing in the reused row.
        Picasso.with(context).cancelRequest(viewHolder.getAvatarView().getTag() as? Target)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SosContactHolder
        val contact = contacts[position]
        viewHolder.getAvatarView().setSosContact(contact.contact)
        viewHolder.getNameView().text = contact.contact.name

        // Null and empty numbers both hide the field; the visible branch resets visibility because
        // a recycled row may have been hidden before.
        if (contact.contact.phoneNumber.isNullOrEmpty()) {
            viewHolder.getPhoneView().visibility = View.GONE
        } else {
            viewHolder.getPhoneView().text = contact.contact.phoneNumber
            viewHolder.getPhoneView().visibility = View.VISIBLE
        }
        if (contact.contact.email.isNullOrEmpty()) {
            viewHolder.getEmailView().visibility = View.GONE
        } else {
            viewHolder.getEmailView().text = contact.contact.email
            viewHolder.getEmailView().visibility = View.VISIBLE
        }

        // A selected item shows its delete checkbox; the flag lives on the item, so the state
        // survives recycling.
        viewHolder.getDeleteCheckbox().visibility = if (contact.isChecked) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = contacts.size

    fun getSelectedContacts(): List<SosContactItem> = contacts.filter { it.isChecked }

    fun setContacts(collection: Collection<SosContact>) {
        this.contacts.addAll(collection.map { SosContactItem(it) })
        // Case-insensitive sort by name, so "anna" and "Anna" sort together rather than by letter
        // case.
        this.contacts = this.contacts.sortedWith(Comparator { lhs, rhs ->
            lhs.contact.name.toLowerCase().compareTo(rhs.contact.name.toLowerCase())
        }).toCollection(ArrayList())
    }

    fun removeContacts(contactsToRemove: List<SosContactItem>) {
        // Removes by equality with the given items, which match when they come from
        // getSelectedContacts.
        this.contacts.removeAll(contactsToRemove)
    }

    companion object {

        fun toggleSelection(adapter: SosContactAdapter, holder: SosContactHolder) {
            // The holder's current adapter position is read at click time, so the flag changes on
            // the item the row shows now.
            val position = holder.adapterPosition
            adapter.contacts[position].isChecked = !adapter.contacts[position].isChecked
            val isChecked = adapter.contacts[position].isChecked
            // Updates the row in place instead of notifying the adapter, so the row is not
            // rebound.
            holder.getDeleteCheckbox().visibility = if (isChecked) View.VISIBLE else View.GONE
            adapter.listener.onContactSelected(adapter.contacts[position].contact)
        }
    }
}
