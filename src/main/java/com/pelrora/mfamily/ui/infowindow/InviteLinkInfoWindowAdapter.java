/*
 * Link-based counterpart of the invite window, with the same layout, INVITE type and reinvite
 * button. Here the name in the waiting message comes from the link invite's user name. Because
 * both adapters report INVITE, the type alone does not say which item class is behind a window.
 */
package com.pelrora.mfamily.ui.infowindow;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.ui.views.InfoWindowView;

public final class InviteLinkInfoWindowAdapter implements InfoWindowAdapter<LinkInviteItem> {

    @Override
    public int getLayoutId() {
        return R.layout.map_infowindow_invite;
    }

    @Override
    public int getType() {
        return InfoWindowType.INVITE;
    }

    @Override
    public void populate(View view, LinkInviteItem item, Marker marker) {
        final InfoWindowView infoWindowView = (InfoWindowView)view.findViewById(R.id.info_window);
        infoWindowView.setMessage(view.getContext().getString(R.string.friend_name_waiting_for_accept, item.getUserName()));
        infoWindowView.setButtonText(R.string.reinvite);
    }
}
