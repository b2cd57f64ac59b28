/*
 * Each map info-window builder implements this: a layout id, a type code, and a populate step that
 * fills a view from an item.
 */
package com.pelrora.mfamily.ui.infowindow;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface InfoWindowAdapter<T> {

    int getLayoutId();

    int getType();

    void populate(View view, T data, Marker marker);
}
