/*
 * Tracks one user's pin on the map: the user, their last location, the sharing mode, and the
 * Marker once one is attached. loadMarkerOptions builds options asynchronously through
 * MarkerCallback and hands them to the caller's action, and the Marker made from them is attached
 * with setMarker. After that, setLocation keeps the marker's position in step, and the show, hide
 * and remove calls do nothing until a marker is set.
 */
package com.pelrora.mfamily.ui.map_components;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.HashMap;

import kotlin.collections.ArraysKt;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class UserMarker {

    /**
     * Holds options per mode; setLocation moves each held options object to the new position.
     */
    private final HashMap<SharingMode, MarkerOptions> markerOptionsByState = new HashMap<>(3);

    private Context context;
    private UserItem user;
    private Marker marker;
    private LocationItem location;
    private SharingMode state;

    /**
     * The defaults let getPosition work before any location arrives; the state starts inactive, so
     * isActive returns false.
     */
    public UserMarker() {
        this.user = new UserItem();
        this.location = new LocationItem();
        this.state = SharingMode.INACTIVE_LOCATION;
    }

    public UserMarker(Context context, UserItem userItem) {
        // Chains to the no-arg constructor for the default location and state, then replaces the
        // user.
        this();
        this.context = context;
        this.user = userItem;
    }

    /**
     * A static accessor that MarkerCallback uses to reach the context.
     */
    public static Context getContext(UserMarker userMarker) {
        return userMarker.context;
    }

    public UserItem getUser() {
        return this.user;
    }

    public void setUser(UserItem user) {
        this.user = user;
    }

    public long getNetworkId() {
        return this.user.getNetworkId();
    }

    public LocationItem getLocation() {
        return this.location;
    }

    public void loadMarkerOptions(SharingMode type, Action1<MarkerOptions> action) {
        // The type is recorded as the state first; the pin look itself comes from
        // defaultUserMarker, so type only changes what isActive reports.
        this.state = type;
        // Builds the marker options on the io scheduler and delivers them on the main thread
        Single.create(new MarkerCallback(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged, and action is not called in that case.
                Log.w("UserMarker", "Could not build marker options", throwable);
            }
        });
    }

    public void setLocation(LocationItem location) {
        this.location = location;

        // One LatLng is applied both to the live marker and to the held options, so markers built
        // later start in the same place.
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker != null) {
            marker.setPosition(position);
        }
        for (MarkerOptions options : markerOptionsByState.values()) {
            options.position(position);
        }
    }

    public void setMarker(Marker marker) {
        // Anchors the info window at the same x as the pin icon and 10% down from its top.
        marker.setInfoWindowAnchor(MarkerFactory.anchorX, 0.1f);
        this.marker = marker;
    }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
        }
    }

    public void setState(SharingMode sharingMode) {
        this.state = sharingMode;
    }

    public LatLng getPosition() {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public boolean isActive() {
        // Only the three ACTIVE modes count; the INACTIVE ones, including the default state,
        // return false.
        return ArraysKt.contains(new SharingMode[]{SharingMode.ACTIVE_LOCATION, SharingMode.ACTIVE_CHECKIN, SharingMode.ACTIVE_FACEBOOK}, state);
    }

    public void hideMarkerInfo() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    public void showMarkerInfo() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }
}
