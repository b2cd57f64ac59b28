/*
 * Lists invite options from a fixed array. It can hide the FROM_CIRCLES entry by lowering the
 * count by one and shifting later positions past it. Each row holder gets the PositionListener and
 * its bound position. Static fields hold a selected value shared by every instance and a fixed max
 * count.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.adapters.listitem.InviteType;
import com.pelrora.mfamily.ui.adapters.listitem.InviteTypeItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InviteTypeAdapter extends RecyclerView.Adapter {

    /**
     * Static, so one value is shared by all instances of the adapter.
     */
    private static long selectedValue;
    private static final int maxCount;
    public static final InviteTypeCompanion DEFAULT_MARKER;
    private boolean hideFirst;
    private final Context context;
    private final InviteTypeItem[] items;
    private final int minHeight;
    private PositionListener listener;

    @NotNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invite_type, parent, false);
        PositionListener listener = this.listener;
        RecyclerView.ViewHolder inviteViewHolder = new InviteViewHolder(view, listener);
        // minHeight is set to 0 in the constructor, so this sets no real minimum.
        view.setMinimumHeight(minHeight);
        return inviteViewHolder;
    }

    public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
        InviteViewHolder holder = (InviteViewHolder) viewHolder;
        InviteTypeItem inviteTypeItem;
        // when hidden, the FROM_CIRCLES entry is skipped
        if (position < InviteType.FROM_CIRCLES.ordinal() || !hideFirst) {
            // Positions before FROM_CIRCLES' ordinal read the same index. From that ordinal on,
            // position p reads items[p + 1], so the array slot at that ordinal is never shown.
            inviteTypeItem = items[position];
        } else {
            inviteTypeItem = items[position + 1];
        }
        ImageView inviteIcon = holder.getInviteIcon();
        // A null array entry clears the icon and the name instead of failing.
        Drawable drawable = inviteTypeItem != null ? inviteTypeItem.getIcon() : null;
        inviteIcon.setImageDrawable(drawable);
        holder.getInviteName().setText(inviteTypeItem != null ? inviteTypeItem.getName() : null);
        // The holder keeps the displayed position, not the array index, so with hideFirst on,
        // positions past the hidden slot are one lower than their index.
        holder.setBoundPosition(position);
    }

    public final void setHideFirst(boolean b) {
        // Does not notify the RecyclerView, yet getItemCount and binding change at once, so
        // callers must refresh the list.
        hideFirst = b;
    }

    public final boolean isHideFirst() {
        return hideFirst;
    }

    public final int getItemCount() {
        // For example, with 4 items and hideFirst on, 3 rows are shown.
        return hideFirst ? items.length - 1 : items.length;
    }

    static {
        maxCount = 600;
        DEFAULT_MARKER = new InviteTypeCompanion((byte) 0);
    }

    public static final void setSelectedValue(long v) {
        selectedValue = v;
    }

    public static final long getSelectedValue() {
        return selectedValue;
    }

    public static final int getMaxCount() {
        return maxCount;
    }

    /**
     * listener may be null; it is passed unchanged to each holder.
     */
    public InviteTypeAdapter(@NotNull Context context, @NotNull InviteTypeItem[] items, @Nullable PositionListener listener) {
        super();
        this.context = context;
        this.items = items;
        minHeight = 0;
        this.listener = listener;
    }

}
