/*
 * Binds a list of users to rows that show each user's avatar, nickname and the names of the known
 * circles the user belongs to. The adapter keeps its own copy of the users, sorted by nickname.
 * The circle list it keeps is the one passed to the constructor. On each bind, the row's circles
 * are found by matching network ids against the user's circle ids. The two setters replace
 * contents in place, so existing view holders keep reading the same list objects.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MembersAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<UserItem> users;
    private final List<CircleItem> circles;
    private final UserSelectListener listener;

    public MembersAdapter(Context context, List<? extends UserItem> users, List<CircleItem> circles, UserSelectListener listener) {
        this.context = context;
        // The list is stored as passed, not copied, so setCircles clears and refills the caller's
        // list object.
        this.circles = circles;
        this.listener = listener;
        // The users are copied so that setUsers can clear and refill the list without touching the
        // caller's list. Sorting needs at least two entries, and users with a null nickname sort
        // first.
        this.users = new ArrayList<UserItem>(users);
        if (this.users.size() > 1) {
            CollectionsKt.sortWith(this.users, (Comparator) new UserNicknameSorter());
        }
    }

    /**
     * Returns the adapter's live sorted list, not a copy.
     */
    public static final List getUsers(MembersAdapter adapter) {
        return adapter.users;
    }

    public static final UserSelectListener getListener(MembersAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.manage_member_item, parent, false);
        return new UserViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
        UserItem userItem = this.users.get(position);
        userViewHolder.getAvatarView().setUser(userItem);
        userViewHolder.getNameView().setText((CharSequence) userItem.getNickname());
        // Circles of all known ones that this user belongs to
        List<CircleItem> userCircles = new ArrayList<CircleItem>();
        for (CircleItem circle : this.circles) {
            // Membership is decided by network id: a circle counts when its network id is among
            // the user's circle ids.
            if (userItem.getCircles().contains(circle.getNetworkId())) {
                userCircles.add(circle);
            }
        }
        List<String> circleNames = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(userCircles, 10));
        for (CircleItem circle : userCircles) {
            circleNames.add(circle.getName());
        }
        // The limit is -1, so there is no cap and the "..." suffix never applies. For example, the
        // circles Family and Work give "Family, Work".
        String string2 = CollectionsKt.joinToString(circleNames, ", ", "", "", -1, "...", null);
        userViewHolder.getCirclesView().setText((CharSequence) string2);
        // 8 is View.GONE and 0 is View.VISIBLE, so a user in no known circle gets no circle line
        // at all rather than a blank one.
        userViewHolder.getCirclesView().setVisibility(TextUtils.isEmpty(string2) ? 8 : 0);
    }

    @Override
    public final int getItemCount() {
        return this.users.size();
    }

    /**
     * Contents are replaced in place and re-sorted by nickname. Nothing is notified here, so rows
     * change only once the adapter is told its data changed.
     */
    public final void setUsers(Collection<? extends UserItem> collection) {
        this.users.clear();
        this.users.addAll(collection);
        if (this.users.size() > 1) {
            CollectionsKt.sortWith(this.users, (Comparator) new UserNicknameOrder());
        }
    }

    /**
     * The list is refilled in place and nothing is notified. Circle names update on the next bind.
     */
    public final void setCircles(Collection<? extends CircleItem> collection) {
        this.circles.clear();
        this.circles.addAll(collection);
    }
}
