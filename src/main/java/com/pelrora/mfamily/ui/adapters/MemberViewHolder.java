/*
 * Holds the views of one member row in a schedule list and lets the user expand or collapse its
 * details. The expanded flag lives in the adapter's slot for the bound position, not in the
 * holder, so the click handler flips it there and then calls setExpanded to show the change.
 * setExpanded either animates the arrow and the detail panel or snaps them straight to the final
 * state.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.ExpandAnimations;

final class MemberViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept so the click handler can reach the adapter's slots list.
     */
    final ScheduleAdapter adapter;
    AvatarView avatar;
    TextView userName;
    LinearLayout iconContainer;
    LinearLayout expandedLayout;
    LinearLayout devicesContainer;
    TextView deviceName;
    View expandIcon;
    View arrowContainer;
    View deviceMainInfo;

    public MemberViewHolder(ScheduleAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        avatar = (AvatarView) view.findViewById(R.id.user_icon);
        userName = (TextView) view.findViewById(R.id.tv_user_name);
        iconContainer = (LinearLayout) view.findViewById(R.id.icon_container);
        expandedLayout = (LinearLayout) view.findViewById(R.id.expanded_layout);
        devicesContainer = (LinearLayout) view.findViewById(R.id.devices_container);
        deviceName = (TextView) view.findViewById(R.id.tv_device_name);
        expandIcon = view.findViewById(R.id.icon_expand);
        arrowContainer = view.findViewById(R.id.arrow_container);
        deviceMainInfo = view.findViewById(R.id.device_main_info);
        arrowContainer.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(final View v) {
                // toggle the expanded flag of the slot bound to this holder
                final int p = getAdapterPosition();
                // The holder can be clicked while it has no adapter position, for example during
                // removal, and reading slots at -1 would throw.
                if (p == RecyclerView.NO_POSITION) {
                    return;
                }
                // Flips the slot's flag. The cast assumes that every position served by this
                // holder is a UserSlot.
                boolean z = ((UserSlot) adapter.slots.get(p)).expanded ^ true;
                ((UserSlot) adapter.slots.get(p)).expanded = z;
                final MemberViewHolder this2 = MemberViewHolder.this;
                this2.setExpanded(z, true);
            }
        });
    }

    /**
     * z is the target expanded state and z2 chooses animation. The arrow sits at 180 degrees when
     * expanded and at 0 when collapsed.
     */
    final void setExpanded(boolean z, boolean z2) {
        float f = 0f;
        if (z2) {
            ViewPropertyAnimator animate = expandIcon.animate();
            if (z) {
                f = 180f;
            }
            animate.rotation(f).start();
            if (z) {
                ExpandAnimations.expand(expandedLayout);
                return;
            } else {
                ExpandAnimations.collapse(expandedLayout);
                return;
            }
        }
        View view = expandIcon;
        if (z) {
            f = 180f;
        }
        view.setRotation(f);
        // GONE, not INVISIBLE, so the collapsed panel takes no space in the row.
        expandedLayout.setVisibility(z ? View.VISIBLE : View.GONE);
    }
}
