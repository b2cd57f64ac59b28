/*
 * Caches the views of one family-member row so that a recycled row skips repeated findViewById
 * lookups; the adapter keeps the holder in the row view's tag.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.DevicesBadgeView;

import rx.Subscription;

final class FamilyItemViewHolder {
    final DevicesBadgeView devicesBadge;
    final TextView name;
    final AvatarView avatar;
    final TextView circleOwner;
    final View container;
    final TextView invitation;
    final TextView notSharing;
    final View alertBadge;
    private final View incognitoIcon;
    final View removeButton;
    /**
     * The device lookup started for the last bound item; the adapter cancels it before rebinding
     * so an old result cannot update a row that now shows another member.
     */
    Subscription subscription;

    /**
     * Every id must exist in the inflated layout, or the matching field stays null.
     */
    public FamilyItemViewHolder(View view) {
        name = (TextView) view.findViewById(R.id.user_name);
        devicesBadge = (DevicesBadgeView) view.findViewById(R.id.devices_badge);
        avatar = (AvatarView) view.findViewById(R.id.user_icon);
        circleOwner = (TextView) view.findViewById(R.id.circle_owner);
        container = view.findViewById(R.id.manage_family_item_container);
        invitation = (TextView) view.findViewById(R.id.invitation);
        notSharing = (TextView) view.findViewById(R.id.tv_not_sharing);
        alertBadge = view.findViewById(R.id.alert_badge);
        incognitoIcon = view.findViewById(R.id.incognito_icon);
        removeButton = view.findViewById(R.id.remove_button);
    }
}
