/*
 * Shows invitation cards in a RecyclerView, binding branch invites and circle invites into one row
 * layout with different text and avatar sources. The card list passed in is kept by reference and
 * changed in place by clearCards, removeCard and removeCards. Only clearCards notifies the view,
 * so after a removal the caller must notify. Lookups scan the list linearly by network id or pin,
 * and each bound row's accept view hands its card to the InvitationListener.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class InvitationAdapter extends RecyclerView.Adapter {

    private List<InvitationCard> cards;
    private final Context context;
    private final LayoutInflater inflater;
    final InvitationListener listener;

    public InvitationAdapter(Context context, List<InvitationCard> cards, InvitationListener listener) {
        this.cards = cards;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public final int getItemViewType(int position) {
        // BRANCH cards use view type 0 and all other card types use 1.
        if (getCard(position).getType() == InvitationCardType.BRANCH) {
            return 0;
        }
        return 1;
    }

    private InvitationCard getCard(int position) {
        return this.cards.get(position);
    }

    public final int getItemCount() {
        return this.cards.size();
    }

    public final InvitationCard findCard(long networkId) {
        // Returns the first card whose own network id matches, or null when none does or the list
        // is empty.
        for (int i = 0; i < getItemCount(); i++) {
            if (getCard(i).getNetworkId() == networkId) {
                return getCard(i);
            }
        }
        return null;
    }

    public final List<InvitationCard> findCardsByPin(String str) {
        List<InvitationCard> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            InvitationCard card = getCard(i);
            // Branch cards match on their circle pin string. Circle cards match when their pin
            // object equals the result of AppUtils.parseIntOrZero(str).
            if (card.getType() == InvitationCardType.BRANCH && card.getBranchInvite().getCirclePin().equals(str)) {
                list.add(card);
            }
            if (card.getType() == InvitationCardType.CIRCLE && card.getCircle().getPin().equals(AppUtils.parseIntOrZero(str))) {
                list.add(card);
            }
        }
        return list;
    }

    public final List<InvitationCard> findCardsByNetworkId(long networkId) {
        List<InvitationCard> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            InvitationCard card = getCard(i);
            // Circle cards match on the circle's id and branch cards on the id of the circle they
            // invite to, so both kinds of invitation to one circle come back together.
            if (card.getType() == InvitationCardType.CIRCLE && card.getCircle().getNetworkId() == networkId) {
                list.add(card);
            }
            if (card.getType() == InvitationCardType.BRANCH && card.getBranchInvite().getCircleId() == networkId) {
                list.add(card);
            }
        }
        return list;
    }

    public final boolean areAllAccepted() {
        // True only when every card is selected; an empty list also returns true.
        for (int i = 0; i < getItemCount(); i++) {
            if (!getCard(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    public final void clearCards() {
        // Empties the list the adapter was built with, which the caller also holds.
        this.cards.clear();
        notifyDataSetChanged();
    }

    public final void removeCard(InvitationCard invitationCard) {
        // Removes the card without notifying; the caller must notify the RecyclerView so the rows
        // match the list.
        this.cards.remove(invitationCard);
    }

    public final void removeCards(List<InvitationCard> list) {
        this.cards.removeAll(list);
    }

    public final boolean isEmpty() {
        return this.cards.isEmpty();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        InvitationViewHolder holder = (InvitationViewHolder) viewHolder;
        // A null card leaves the holder as it is.
        final InvitationCard card = this.cards.get(i);
        int itemViewType = getItemViewType(i);
        if (card != null) {
            if (itemViewType == 0) {
                BranchInviteItem branchInvite = card.getBranchInvite();
                String string = this.context.getString(R.string.user_invited_to_circle, branchInvite.getUserName(), branchInvite.getCircleName());
                holder.nameView.setText(string);
                holder.iconView.setBranchInvite(branchInvite);
            } else if (itemViewType == 1) {
                UserItem user = card.getUser();
                // A missing user falls back to the unknown_user string and leaves the avatar
                // unset.
                String userName = user != null ? user.getName() : AppUtils.getResourceString(R.string.unknown_user);
                String string2 = this.context.getString(R.string.user_invited_to_circle, userName, card.getCircle().getName());
                holder.nameView.setText(string2);
                if (user != null) {
                    holder.iconView.setUser(user);
                }
            }
            TextView textView = holder.invitesToView;
            long savedTime = card.getSavedTime();
            // getSavedTime is in seconds, and multiplying by 1000 gives milliseconds for Date and
            // the clock check. 86400000 ms is 24 hours, and Math.abs makes a time more than a day
            // in the future also show a full date. For example, a card saved 3 hours ago shows the
            // short time, ", " and the relative age. One saved 2 days ago shows a medium date with
            // a short time (DateFormat styles 2 and 3).
            long j = savedTime * 1000;
            // older than a day: full date, otherwise time plus relative age
            textView.setText(Math.abs(System.currentTimeMillis() - j) > 86400000 ? DateFormat.getDateTimeInstance(2, 3).format(new Date(j)) : DateFormat.getTimeInstance(3).format(new Date(j)) + ", " + DateUtils.timeAgo(this.context, AppPreferences.getCurrentTimeSeconds(), savedTime));
            // The listener captures this card and is replaced on every bind, so a recycled row
            // reports only its current card.
            holder.acceptView.setOnClickListener(new SafeClickListener() {
                @Override
                public final void onSafeClick(View view) {
                    InvitationAdapter.this.listener.onInvitationClicked(card);
                }
            });
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both view types inflate the same layout; the type only decides which fields
        // onBindViewHolder fills.
        return new InvitationViewHolder(this, this.inflater.inflate(R.layout.item_circle_invitation, viewGroup, false));
    }
}
