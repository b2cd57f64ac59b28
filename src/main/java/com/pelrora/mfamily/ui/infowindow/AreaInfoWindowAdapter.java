/*
 * Fills a map marker's info window for an area, putting the area's name in the title and its
 * address in the content line. The text views are looked up again on every populate call and kept
 * in fields.
 */
package com.pelrora.mfamily.ui.infowindow;

import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.storage.model.AreaItem;

public final class AreaInfoWindowAdapter implements InfoWindowAdapter<AreaItem> {

    private TextView titleView;
    private TextView contentView;


    @Override
    public int getLayoutId() {
        return R.layout.area_info_window;
    }

    @Override
    public void populate(View view, AreaItem item, Marker marker) {
        // A null view leaves both fields null and no text is set. A null item sets both texts to
        // null.
        titleView = view != null ? (TextView) view.findViewById(R.id.tv_title) : null;
        contentView = view != null ? (TextView) view.findViewById(R.id.tv_content) : null;
        TextView textView = titleView;
        if (textView != null)
            textView.setText(item != null ? item.getName() : null);
        textView = contentView;
        if (textView != null) {
            String address = item != null ? item.getAddress() : null;
            textView.setText(address);
        }
    }

    @Override
    public int getType() {
        return InfoWindowType.AREA;
    }
}
