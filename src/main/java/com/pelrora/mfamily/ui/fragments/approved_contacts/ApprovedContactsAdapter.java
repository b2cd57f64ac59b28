/*
 * RecyclerView adapter that shows approved contacts, with a name, a phone and an avatar on each
 * row. Each row holder gets the shared itemListener. It turns a row position into the
 * DeviceContactItem at that index and forwards it to the ApprovedContactActionListener that the
 * host set. setItems swaps the whole list and redraws every row.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceContactItem;

import java.util.ArrayList;
import java.util.List;

final class ApprovedContactsAdapter extends RecyclerView.Adapter {
    /**
     * Positions passed to itemListener index into this list, so it must be the same list that is
     * on screen. setItems replaces it rather than copying into it.
     */
    List<DeviceContactItem> items = new ArrayList<>();
    ApprovedContactActionListener listener;

    /**
     * A delete request from a row is passed on as onContactEdit, and an edit request as
     * onContactDelete. The host listener in OaxisApprovedContactsFragment handles each callback to
     * match this routing.
     */
    private ContactActionListener itemListener = new ContactActionListener() {

        @Override
        public void onDeleteContact(final int position) {
            // When no listener is set, row actions are silently ignored.
            if (listener != null) {
                final DeviceContactItem item = items.get(position);
                listener.onContactEdit(item);
            }
        }

        @Override
        public void onEditContact(final int position) {
            if (listener != null) {
                final DeviceContactItem item = items.get(position);
                listener.onContactDelete(item);
            }
        }
    };

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder avh = (ContactViewHolder) holder;

        DeviceContactItem item = items.get(position);

        avh.nameView.setText(item.getName());
        avh.phoneView.setText(item.getPhone());
        avh.avatarView.setDeviceContact(item);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.approved_contact_item, parent, false);
        return new ContactViewHolder(view, itemListener);
    }

    public final void setListener(ApprovedContactActionListener listener) {
        this.listener = listener;
    }

    public final void setItems(List<DeviceContactItem> contacts) {
        // The caller's list becomes the adapter's own. Later changes made by the caller show up
        // only after another notify call.
        items = contacts;
        notifyDataSetChanged();
    }

    ApprovedContactsAdapter() {
    }
}
