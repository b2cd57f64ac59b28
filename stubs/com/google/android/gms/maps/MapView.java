// Stands in for Google Play services maps: com.google.android.gms.maps.MapView, a plain view that hands
// getMapAsync an in-memory GoogleMap (no tiles: the map service is a host program that is not here).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.setSize(w, h);
    }

    /** Calls back on the main thread with the map, as the real view does once the map is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }

    /**
     * Empty in this stub; the real MapView needs these lifecycle calls to build and show its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
