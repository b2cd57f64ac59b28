/*
 * Shows users in a RecyclerView with an avatar, a name, a comma-separated list of their visible
 * circles and a devices badge. The list is held by reference and can be swapped through setUsers.
 * Clicks reach the listener through UserWithDeviceViewHolder, which reads this adapter's users and
 * listener at click time.
 */
package com.pelrora.mfamily.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserWithDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<UserItem>  users;
    UserClickListener listener;


    /**
     * A null list becomes an empty one; any other list is kept as the caller's own list, not a
     * copy.
     */
    public UserWithDeviceAdapter(List<UserItem> users) {
        if (users != null)
            this.users = users;
        else
            this.users = new ArrayList<>();
    }

    /**
     * Unlike the constructor, this accepts null, in which case getItemCount reports zero.
     */
    public final void setUsers(List<UserItem> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public final void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_with_device_badge_item, parent, false);
        return new UserWithDeviceViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserWithDeviceViewHolder userWithDeviceViewHolder = (UserWithDeviceViewHolder) holder;

        UserItem user = users.get(position);
        userWithDeviceViewHolder.avatar.setUser(user);
        userWithDeviceViewHolder.nameView.setText(user.getName());
        // Made visible first because a recycled row may have hidden it for a user without circles.
        userWithDeviceViewHolder.circleNameView.setVisibility(View.VISIBLE);
        List<CircleItem> circles = ControllersProvider.getInstance().getCircleController().getVisibleCircles(user.getUserId());
        StringBuilder builder = new StringBuilder();
        // Joins circle names with a comma and space and no trailing separator, so Family and Work
        // give "Family, Work". With no circles the string is empty and the line is hidden.
        for (Iterator<CircleItem> it = circles.iterator(); it.hasNext(); ) {
            CircleItem circleItem = it.next();
            builder.append(circleItem.getName());
            if (it.hasNext())
                builder.append(", ");
        }
        String circleList = builder.toString();
        if (!TextUtils.isEmpty(circleList))
            userWithDeviceViewHolder.circleNameView.setText(circleList);
        else
            userWithDeviceViewHolder.circleNameView.setVisibility(View.GONE);
        userWithDeviceViewHolder.devicesBadge.setUser(user);
    }
}
