/*
 * Fills the info window for a pending invite. The message formats friend_name_waiting_for_accept
 * with the invite's name, and the button offers reinvite. It reports the INVITE type.
 */
package com.pelrora.mfamily.ui.infowindow;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.ui.views.InfoWindowView;

public final class InviteInfoWindowAdapter implements InfoWindowAdapter<InviteItem> {

    @Override
    public int getLayoutId() {
        return R.layout.map_infowindow_invite;
    }

    @Override
    public int getType() {
        return InfoWindowType.INVITE;
    }

    @Override
    public void populate(View view, InviteItem item, Marker marker) {
        final InfoWindowView infoWindowView = (InfoWindowView) view.findViewById(R.id.info_window);
        infoWindowView.setMessage(view.getContext().getString(R.string.friend_name_waiting_for_accept, item.getName()));
        infoWindowView.setButtonText(R.string.reinvite);
    }
}
