/*
 * Backs a RecyclerView of friend pins: a leading family ("All") entry, one entry per friend, and
 * an optional trailing add entry. updateFriends rebuilds the sorted entry list but keeps the
 * existing FriendEntry objects, so their selected flag survives, and then selectDefault picks an
 * entry if none is selected. Taps from FriendViewHolder and outside calls to selectUser both go
 * through selectEntry, which marks the chosen entry, clears any other selected one and reports the
 * choice to the SelectionListener2. updateUsers patches user details in place and refreshes only
 * the rows that changed.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "com.pelrora.mfamily.ui.adapters.fb";
    final private FriendComparator comparator = new FriendComparator();
    /**
     * The view type values 0, 1 and 2 are also written as literals in the switch of
     * onBindViewHolder, so the two must stay in step.
     */
    final private int typeFamily = 0;
    final private int typeUser = 1;
    final private int typeAdd = 2;
    /**
     * Package-private because FriendViewHolder reads it to resolve a tapped position.
     */
    List<FriendEntry> items = new ArrayList<>();
    /**
     * Read only inside updateFriends, so enablePlusItem has to be called before the update that
     * should show the add entry.
     */
    private boolean plusItemEnabled;
    private SelectionListener2 listener;
    private UserManager sessionManager;

    public FriendAdapter(SelectionListener2 listener) {
        this.listener = listener;
        this.sessionManager = ControllersProvider.getInstance().getUserController();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Family is -2, plus is -3, and users get the hash of their friend id, as set in
        // FriendEntry.
        return items.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        FriendEntry item = items.get(position);
        if (item.family) {
            return typeFamily;
        }
        if (item.plus) {
            return typeAdd;
        }
        return typeUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // All three view types inflate the same layout, so binding has to show and hide the parts
        // each type needs.
        View v =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_user_pin, viewGroup,
                        false);
        return new FriendViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FriendViewHolder holder = (FriendViewHolder) viewHolder;
        FriendEntry entry = items.get(position);

        // Holders are reused across view types and entries, so every optional part is hidden first
        // and each case turns on only what it needs.
        holder.selectCircle.setVisibility(View.GONE);
        holder.alertBadge.setVisibility(View.GONE);
        holder.incognitoBadge.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.backgroundAdd.setVisibility(View.GONE);
        holder.familyIcon.setVisibility(View.GONE);
        holder.pendingBadge.setVisibility(View.GONE);

        switch (holder.getItemViewType()) {
            case 0:
                //All
                int color = ContextCompat.getColor(holder.itemView.getContext(),
                        entry.selected ? R.color.general1 : R.color.general2);

                holder.familyIcon.setImageResource(R.drawable.ic_members_white);
                ImageViewCompat.setImageTintList(holder.familyIcon, ColorStateList.valueOf(color));
                holder.background.setVisibility(View.VISIBLE);
                holder.familyIcon.setVisibility(View.VISIBLE);
                holder.nameText.setText(R.string.all);
                break;
            case 1:
                //UserItem
                holder.avatar.bindItem(entry.item, entry.selected);
                holder.avatar.setVisibility(View.VISIBLE);
                if (entry.item.getType() == FriendItem.Type.USER) {
                    UserItem user = sessionManager.getCurrentUser();
                    long userNetworkId = user.getNetworkId();
                    long itemNetworkId = entry.item.getNetworkId();
                    // The incognito badge appears only on the current user's own pin, and only
                    // when that entry is marked incognito.
                    if (entry.item.isIncognito() && itemNetworkId == userNetworkId) {
                        holder.incognitoBadge.setVisibility(View.VISIBLE);
                    }
                    if (userNetworkId == itemNetworkId) {
                        holder.nameText.setText(R.string.you);
                    } else {
                        // Other users show the first word of their name, shortened by
                        // firstWordTruncated with a limit of 10.
                        holder.nameText.setText(
                                StringUtils2.firstWordTruncated(entry.item.getFriendName(), 10));
                    }
                } else {
                    // Entries that are not of type USER get the pending badge and their full,
                    // untruncated name.
                    holder.pendingBadge.setVisibility(View.VISIBLE);
                    holder.nameText.setText(entry.item.getFriendName());
                }

                if (entry.item.getType() == FriendItem.Type.USER) {
                    // The device check runs only for users who are not the current user's friend
                    // but are the current user's child, matched by user id.
                    if (!sessionManager.isCurrentUserFriend(entry.item)) {
                        long userId = entry.item.getUserId();
                        if (sessionManager.isChildOfCurrentUserById(userId)) {
                            // Devices are loaded on the io scheduler and handled on the main
                            // thread. The badge is set on the holder captured at bind time, an
                            // empty device list shows it, and a failure is only logged.
                            DeviceRepository.getInstance()
                                    .getDevicesByUser(userId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(devices -> {
                                        if (devices.isEmpty()) {
                                            holder.alertBadge.setVisibility(View.VISIBLE);
                                        }
                                    }, throwable -> Timber.e(throwable, "Failed to load devices"));
                        }
                    }
                }
                if (entry.selected) {
                    holder.selectCircle.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                //Add family member
                color = ContextCompat.getColor(holder.itemView.getContext(), R.color.general6);

                holder.familyIcon.setImageResource(R.drawable.map_add_ic);
                ImageViewCompat.setImageTintList(holder.familyIcon, ColorStateList.valueOf(color));
                holder.familyIcon.setVisibility(View.VISIBLE);
                holder.background.setVisibility(View.VISIBLE);
                holder.backgroundAdd.setVisibility(View.VISIBLE);
                holder.nameText.setText(R.string.add_friend);
                break;
        }
    }

    public final void updateFriends(List<FriendItem> items) {
        List<FriendEntry> currentItems = new ArrayList<>();

        // The family entry is added unconditionally, so even an empty friend list gives a
        // one-entry strip.
        currentItems.add(FriendEntry.familyEntry());

        for (FriendItem item : items) {
            if (item == null) {
                continue;
            }
            // Null items in the input are skipped.
            currentItems.add(FriendEntry.of(item));
        }

        if (plusItemEnabled) {
            currentItems.add(FriendEntry.plusEntry());
        }

        // Sorting with FriendComparator places family first, then non-owners by name, then owners,
        // then plus.
        Collections.sort(currentItems, comparator);

        new StringBuilder("Add ").append(currentItems.size()).append(" items - ").append(currentItems);
        CrashLogger.logDebug(TAG);

        // Walking backwards keeps the remaining indices valid while removing entries that are no
        // longer present; equality is by family and plus flags plus friend id.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (!currentItems.contains(this.items.get(i))) {
                this.items.remove(i);
            }
        }
        // Missing entries are inserted at their sorted index while existing ones stay put. For
        // example, old [family, Bob] and new [family, Alice, Bob] inserts Alice at index 1 and
        // keeps Bob's object with its selection.
        for (int i = 0; i < currentItems.size(); i++) {
            if (!this.items.contains(currentItems.get(i))) {
                this.items.add(i, currentItems.get(i));
            }
        }

        // Removals and inserts above were not notified one by one, so the whole list is refreshed.
        notifyDataSetChanged();

        // Runs after the list is final, so the automatic pick sees the new entries.
        selectDefault();
    }

    /**
     * Matches incoming users to existing user entries by user id and copies changed name, photo
     * and incognito values onto the existing UserItem object. A null name or photo URL in the
     * update is ignored.
     */
    public final void updateUsers(List<UserItem> items) {
        for (int i = 0; i < this.items.size(); i++) {
            FriendEntry e = this.items.get(i);
            if (e.isUser()) {
                // isUser has already checked that the item is a UserItem.
                UserItem user = (UserItem) e.item;
                for (UserItem item : items) {
                    if (item.getUserId() == user.getUserId()) {
                        String name = item.getName();
                        String nameExisting = user.getName();
                        boolean editName = name != null && !name.equals(nameExisting);

                        boolean editIncognito =
                                item.isIncognito() != user.isIncognito();

                        String imgUrl = item.getPhotoUrl();
                        String imgUrlExisting = user.getPhotoUrl();
                        boolean editImgUrl = imgUrl != null && !imgUrl.equals(
                                imgUrlExisting);

                        if (editName) {
                            user.setName(name);
                        }
                        if (editImgUrl) {
                            // The photo file name is copied only together with a changed URL,
                            // never on its own.
                            user.setPhotoFileName(item.getPhotoFileName());
                            user.setPhotoUrl(imgUrl);
                        }
                        if (editIncognito) {
                            user.setIncognito(item.isIncognito());
                        }

                        // Only rows whose values actually changed are rebound.
                        if (editImgUrl || editName || editIncognito) {
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    public final void enablePlusItem() {
        plusItemEnabled = true;
    }

    /**
     * Finds entries by friend id and selects them as a user action (byUser true); a null user does
     * nothing.
     */
    public final void selectUser(UserItem user) {
        if (user == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FriendEntry e = items.get(i);
            if (user.getFriendId().equals(e.item.getFriendId())) {
                selectEntry(e, true);
            }
        }
    }

    /**
     * Makes one pass over the list: the entry equal to fe is handled as the new choice, and any
     * other selected entry is cleared and rebound. byUser is passed to the listener so it can tell
     * taps from automatic selection.
     */
    void selectEntry(FriendEntry fe, boolean byUser) {
        Timber.d("Select user %s", fe);
        for (int i = 0; i < items.size(); i++) {
            FriendEntry e = items.get(i);
            // Select a new one
            if (e.equals(fe)) {
                // Returning here skips both the listener call and the clearing of later entries.
                if (e.selected) {
                    // User selects a selected user, do nothing
                    return;
                }
                // The plus entry is never marked selected while a listener exists; only
                // onPlusSelected fires, though the loop still clears the previous selection.
                // Without a listener it is selected like any other entry.
                if (e.plus && listener != null) {
                    // Don't really select the entry, call the listener only
                    listener.onPlusSelected();
                } else {
                    // Otherwise select entry
                    e.selected = true;
                    // The row is rebound before the listener runs, so the selected look is
                    // requested before any reaction to it.
                    notifyItemChanged(i);
                    if (listener != null) {
                        if (e.family) {
                            listener.onFamilySelected(byUser);
                        } else {
                            listener.onUserSelected(e.item, byUser);
                        }
                    }
                }
            }
            // Reset previous one
            else if (e.selected) {
                // Clearing the previous choice keeps at most one entry selected after the pass.
                e.selected = false;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Does nothing when the list is empty or an entry is already selected, so a user's choice
     * survives later updateFriends calls.
     */
    private void selectDefault() {
        if (items.isEmpty()) {
            return;
        }
        for (FriendEntry item : items) {
            if (item.selected) {
                return;
            }
        }
        // A user is auto-selected only when it is the sole user entry; otherwise the family entry
        // is chosen. For example, [family, Alice, plus] selects Alice, and [family, Alice, Bob]
        // selects family. Both use byUser false.
        List<FriendEntry> autoSelected = new ArrayList<>();
        for (FriendEntry item : items) {
            if (item.isUser()) {
                autoSelected.add(item);
            }
        }

        // Auto select a user only if he's the only one in the list
        selectEntry(
            autoSelected.size() == 1 ? autoSelected.get(0) : findFamilyEntry(), false);
    }

    /**
     * Returns the first family entry, or null if the list has none.
     */
    private FriendEntry findFamilyEntry() {
        for (FriendEntry entry : items) {
            if (entry.family) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Looks up an entry by network id. Both a null user and a miss return 0, which is also where
     * the family entry sits after sorting.
     */
    public final int indexOfUser(UserItem userItem) {
        if (userItem == null) {
            return 0;
        }
        for (int position = 0; position < this.items.size(); position++) {
            if (items.get(position).item.getNetworkId() == userItem.getNetworkId()) {
                return position;
            }
        }
        return 0;
    }
}
