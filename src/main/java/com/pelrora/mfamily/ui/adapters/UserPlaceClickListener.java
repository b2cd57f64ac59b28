/*
 * Click handler for another user's place row that passes the place captured at bind time to the
 * adapter's PlaceActionListener. The click goes through SafeClickListener, which calls
 * onSafeClick.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.ui.views.SafeClickListener;

public final class UserPlaceClickListener
extends SafeClickListener {
    /**
     * Captured when the row was bound, so a click reports the place the row showed at that moment.
     */
    final PlaceItem place;
    final int position;
    final UserPlaceViewHolder holder;

    @Override
    public final void onSafeClick(View view) {
        PlaceActionListener placeActionListener = this.holder.adapter.getListener();
        PlaceItem place = this.place;
        placeActionListener.onPlaceClick(place);
    }

    UserPlaceClickListener(UserPlaceViewHolder userPlaceViewHolder, int n, PlaceItem placeItem) {
        this.holder = userPlaceViewHolder;
        this.position = n;
        this.place = placeItem;
    }
}
