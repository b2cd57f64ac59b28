/*
 * Shows a contact picker built from a flat list of rows: section titles, letter headers and
 * contact rows. setContacts sorts the contacts, writes the rows into allItems and copies them into
 * visibleItems, which is the list that RecyclerView positions index. filter rebuilds visibleItems
 * from allItems. Registered contacts get an invite action, and onInvite records the invite.
 * Unregistered contacts are toggled in and out of a selection through onToggle. Both methods
 * report to the ContactSelectionListener when one is set. The holders and click listeners are
 * built with a reference to this adapter.
 */
package com.pelrora.mfamily.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// View types: 0 contact, 2 letter header, 3 section title, others stub
public final class ContactsAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

    private ContactSelectionListener listener;
    /**
     * allItems holds every row built by setContacts; visibleItems is a separate list, so filter
     * can clear and refill it without losing rows.
     */
    private List<ListItem> allItems = new ArrayList<>();
    private List<ListItem> visibleItems = new ArrayList<>();

    /**
     * An empty list is ignored, leaving the previous rows in place. The caller's list is sorted in
     * place by Collections.sort.
     */
    public void setContacts(final List<Contact> contacts) {
        if (!contacts.isEmpty()) {
            List<ListItem> items = new ArrayList<>();
            String prevLetter = "";
            Collections.sort(contacts, ContactComparator.INSTANCE);
            // The first row is a title when the sorted list starts with a registered contact, and
            // a divider item otherwise.
            if (contacts.get(0).isRegistered()) {
                items.add(new CountItem(this, R.string.connect_friends_uses_geozilla));
            } else {
                items.add(new DividerItem());
            }
            for (int i = 0; i < contacts.size(); i++) {
                final Contact contact = contacts.get(i);
                if (contact.isRegistered()) {
                    items.add(new ContactItem(this, contact));
                    // Inserts the invite title exactly where a registered contact is followed by
                    // an unregistered one: [reg, reg, unreg] gives title, reg, reg, invite title,
                    // letter header, unreg.
                    if (i < contacts.size() - 1 && !contacts.get(i + 1).isRegistered()) {
                        items.add(new CountItem(this, R.string.invite_to_geozilla));
                    }
                } else {
                    // Letter headers appear only among unregistered contacts and use the name's
                    // first character; the comparison ignores case, so "Adam" then "alex" share
                    // one "A" header.
                    String letter = String.valueOf(contact.getName().charAt(0));
                    if (!prevLetter.equalsIgnoreCase(letter)) {
                        items.add(new HeaderItem(this, letter));
                        prevLetter = letter;
                    }
                    items.add(new ContactItem(this, contact));
                }
            }
            // Both lists are replaced, so any earlier filter is dropped and the rows are new
            // ContactItem objects.
            allItems = items;
            visibleItems = new ArrayList<>(allItems);
            notifyDataSetChanged();
        }
    }

    public void filter(String string) {
        // A null or empty query restores a full copy of allItems.
        if (TextUtils.isEmpty(string)) {
            visibleItems = new ArrayList<>(allItems);
            notifyDataSetChanged();
            return;
        }
        // Clearing visibleItems leaves allItems intact, because setContacts and this method always
        // give visibleItems its own list.
        visibleItems.clear();
        for (ListItem item : allItems) {
            // Only contact rows (type 0) are kept, so a filtered list has no titles or letter
            // headers; matching is a case-insensitive substring test on the name, so "an" matches
            // "Joanna".
            if (item.getViewType() == 0) {
                if (((ContactItem) item).getContact().getName().toLowerCase().contains(string.toLowerCase())) {
                    visibleItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(ContactSelectionListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.friend_contact_item, parent, false);
                return new ContactViewHolder(this, view);
            }
            case 2: {
                View view = inflater.inflate(R.layout.friend_contact_letter_item, parent, false);
                return new LetterViewHolder(this, view);
            }
            case 3: {
                View view = inflater.inflate(R.layout.friend_contact_header_item, parent, false);
                return new TitleViewHolder(this, view);
            }
            default: {
                View view = inflater.inflate(R.layout.friend_contact_stub_item, parent, false);
                return new PlainViewHolder(this, view);
            }
        }
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 2: {
                HeaderItem headerItem = (HeaderItem) visibleItems.get(position);
                LetterViewHolder viewHolder = (LetterViewHolder) holder;
                viewHolder.letterView.setText(headerItem.getText());
                break;
            }
            case 0: {
                ContactItem item = (ContactItem) visibleItems.get(position);
                final Contact contact = item.getContact();
                final String nameToDisplay = contact.getName();
                ContactViewHolder contactVh = (ContactViewHolder) holder;
                contactVh.avatarView.setContact(contact);
                // Registered rows aren't clickable as a whole: an invited one shows the text
                // label, and otherwise the plus icon gets a click listener carrying this contact
                // and position.
                if (contact.isRegistered()) {
                    contactVh.itemView.setOnClickListener(null);
                    if (contact.isInvited()) {
                        contactVh.actionIcon.setVisibility(View.GONE);
                        contactVh.actionTextView.setVisibility(View.VISIBLE);
                    } else {
                        contactVh.actionTextView.setVisibility(View.GONE);
                        contactVh.actionIcon.setImageResource(R.drawable.plus_icon_active);
                        contactVh.actionIcon.setVisibility(View.VISIBLE);
                        contactVh.actionIcon.setClickable(true);
                        contactVh.actionIcon.setOnClickListener(new ContactClickListener(this, contact, position));
                    }
                } else {
                    // Unregistered rows show the check icon only while selected, and taps are
                    // handled by the whole row, not by the icon.
                    contactVh.actionTextView.setVisibility(View.GONE);
                    if (item.isSelected()) {
                        contactVh.actionIcon.setImageResource(R.drawable.ic_check);
                        contactVh.actionIcon.setVisibility(View.VISIBLE);
                    } else {
                        contactVh.actionIcon.setVisibility(View.GONE);
                    }
                    contactVh.actionIcon.setOnClickListener(null);
                    contactVh.actionIcon.setClickable(false);
                    contactVh.itemView.setOnClickListener(new ItemClickListener(this, item, contactVh));
                }
                contactVh.additionalInfoView.setText(TextUtils.isEmpty(contact.getPhoneNumber()) ?
                        contact.getEmail() : contact.getPhoneNumber());
                // A divider is drawn only when another row follows and that row isn't a letter
                // header, so the last visible row and the row just above a header get none.
                boolean showDivider = visibleItems.size() > position + 1 && visibleItems.get(position + 1).getViewType() != 2;
                contactVh.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
                contactVh.nameView.setText(nameToDisplay);
                break;
            }
            case 3: {
                CountItem item = (CountItem) visibleItems.get(position);
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleView.setText(item.getCount());
                break;
            }
        }
    }

    /**
     * Does nothing without a listener; otherwise it reports the contact, marks it invited and
     * rebinds the row at the given position so the plus icon gives way to the label.
     */
    final void onInvite(final Contact contact, final int position) {
        if (listener != null) {
            listener.onContactSelected(contact);
            contact.setInvited(true);
            notifyItemChanged(position);
        }
    }

    /**
     * Flips the item's selection and updates the icon on the given holder directly instead of
     * rebinding the row.
     */
    final void onToggle(ContactItem item,
                        ContactViewHolder contactViewHolder) {
        boolean wasSelected = item.isSelected();
        item.setSelected(!wasSelected);
        if (!wasSelected) {
            contactViewHolder.actionIcon.setImageResource(R.drawable.ic_check);
            contactViewHolder.actionIcon.setVisibility(View.VISIBLE);
        } else {
            contactViewHolder.actionIcon.setVisibility(View.GONE);
        }
        // The reported selection covers all items, including those hidden by the filter.
        if (listener != null) {
            List<Contact> selected = new ArrayList<>();
            for (ListItem listItem : allItems) {
                if (listItem.isSelected()) {
                    selected.add(((ContactItem) listItem).getContact());
                }
            }
            listener.onContactsSelected(selected);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions refer to visibleItems, so they change whenever filter runs.
        return visibleItems.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
}
