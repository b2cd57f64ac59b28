/*
 * Builds the rows of a circle's member list from friend items, kept sorted by
 * CirclesJoiningTimeComparator for that circle. add replaces any existing copy of an item and
 * sorts again. getView labels the circle owner and the current user's dependents, and shows a
 * remove button that reports the item to the FriendClickListener. For dependents who are not among
 * the current user's friends, it loads their devices off the main thread and shows an alert badge
 * when they have none. Row taps go through FamilyItemClickListener back into notifyPositionClicked
 * and on to the PositionClickListener.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.views.SafeClickListener;

import java.util.List;

import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Adapter for Manage Family screen list view
 */
public final class FamilyMembersAdapter extends CompatArrayAdapter {

    private final CirclesJoiningTimeComparator comparator;
    private final UserManager manager;
    private final CircleItem circle;
    FriendClickListener friendListener;
    private PositionClickListener positionListener;

    public FamilyMembersAdapter(Context context, List<FriendItem> friends, CircleItem circle) {
        super(context, R.layout.manage_family_item, friends);
        // The comparator is built from the circle's network id, and the list is sorted before any
        // row is drawn.
        comparator = new CirclesJoiningTimeComparator(circle.getNetworkId(), (byte) 0);
        sort(comparator);

        this.circle = circle;
        manager = ControllersProvider.getInstance().getUserController();
    }

    @Override
    public final void add(Object object) {
        FriendItem friendItem = (FriendItem) object;

        // An item already present, as found by getPosition, is removed first so a re-added friend
        // appears only once; -1 means the item is new.
        int position = getPosition(friendItem);
        if (position != -1) {
            remove(getItem(position));
        }

        super.add(friendItem);
        sort(comparator);
    }

    public final void setFriendListener(FriendClickListener friendListener) {
        this.friendListener = friendListener;
    }

    public final void setPositionListener(PositionClickListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FamilyItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.manage_family_item, parent, false);
            holder = new FamilyItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FamilyItemViewHolder) convertView.getTag();
        }

        final FriendItem item = (FriendItem) getItem(position);

        // The button is hidden up front because rows are recycled; only the dependent branch and
        // the circle-owner branch below show it again.
        holder.removeButton.setVisibility(View.GONE);

        TextView circleOwner = holder.circleOwner;
        UserManager dataSource = ControllersProvider.getInstance().getUserController();
        // The owner label goes on the row whose network id matches the circle's owner id, and that
        // row never gets a remove button.
        if (item.isOwner() && item.getNetworkId() == circle.getOwnerId().longValue()) {
            circleOwner.setVisibility(View.VISIBLE);
            circleOwner.setText(R.string.circle_owner);
        } else if (item.getNetworkId() == circle.getOwnerId().longValue()) {
            circleOwner.setText(R.string.circle_owner);
            circleOwner.setVisibility(View.VISIBLE);
        } else if (item.getType() == FriendItem.Type.USER && dataSource.isChildOfCurrentUser((UserItem) item)) {
            circleOwner.setText(R.string.dependent_user);
            circleOwner.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (friendListener != null) {
                        friendListener.onFriendClicked(item);
                    }
                }
            });
        } else if (dataSource.getCurrentUser().getNetworkId() == circle.getOwnerId().longValue()) {
            circleOwner.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (friendListener != null) {
                        friendListener.onFriendClicked(item);
                    }
                }
            });
        } else {
            circleOwner.setVisibility(View.GONE);
        }

        // A new click handler is set on every bind because the position differs between recycled
        // rows.
        holder.container.setOnClickListener(new FamilyItemClickListener(this, position));
        holder.invitation.setVisibility(item.isInvite() ? View.VISIBLE : View.GONE);
        holder.avatar.setFriend(item);
        holder.name.setText(item.getFriendName());
        holder.notSharing.setVisibility(View.GONE);
        // Cancelling the previous lookup stops a late result from setting the badge of a member
        // this row no longer shows.
        if (holder.subscription != null && !holder.subscription.isUnsubscribed()) {
            holder.subscription.unsubscribe();
        }
        // Device lookups run only for dependents who are not among the current user's friends; for
        // everyone else the badge and the not-sharing text are hidden.
        if (!manager.isCurrentUserFriend(item)) {
            final long id = item.getUserId();
            if (manager.isChildOfCurrentUserById(id)) {
                // The alert badge shows when a dependent has no devices; the result is delivered
                // on the main thread.
                holder.subscription = DeviceRepository.getInstance().getDevicesByUser(id).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(devices -> {
                    holder.alertBadge.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> Timber.e(throwable, "Failed to load devices"));
            } else {
                manager.isDependentUserById(id);
                holder.alertBadge.setVisibility(View.GONE);
                holder.notSharing.setVisibility(View.GONE);
            }
        } else {
            holder.alertBadge.setVisibility(View.GONE);
            holder.notSharing.setVisibility(View.GONE);
        }

        holder.devicesBadge.setFriend(item);

        return convertView;
    }

    /**
     * Requires setPositionListener to have been called; with no listener set, this throws
     * NullPointerException.
     */
    final void notifyPositionClicked(int position) {
        positionListener.onPositionClicked(position);
    }
}
