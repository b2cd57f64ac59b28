/*
 * Row holder for SharePlaceAdapter: a click flips the checked flag of the filtered user at this
 * position, passes that user to the adapter's listener, redraws the row and logs the new state as
 * an analytics event.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrora.mfamily.ui.adapters.listitem.SharePlaceUser;
import com.pelrora.mfamily.utils.Analytics;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        SharePlaceUser user = owner.getFilteredUser(getAdapterPosition());
        user.setChecked(!user.isChecked());
        // Read after the flip, so the logged Status is the new state, ON or OFF.
        boolean checked = user.isChecked();
        owner.getListener().onToggle(user);
        // Redraws only this row so it shows the flipped state.
        owner.notifyItemChanged(getAdapterPosition());

        HashMap params = new HashMap();
        params.put("Status", checked ? "ON" : "OFF");
        Analytics.logEvent("members_most_visited_place", params);
    }

    public ToggleViewHolder(SharePlaceAdapter sharePlaceAdapter, View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        owner = sharePlaceAdapter;
    }

    final SharePlaceAdapter owner;
}
