/*
 * Runs the map for one user's screen. init reads the saved panel and zoom state and the pixel
 * sizes, setup stores the user and location and creates the user marker, and refresh, called when
 * the map is ready, when it has loaded and on resume, moves the camera, restyles the marker,
 * redraws the accuracy circle and loads areas. The shared flag panelOpened picks between two
 * states. Open means bottom padding equal to the panel, an active marker with its address and
 * gestures off. Collapsed means lever padding, an inactive marker and gestures on. saveState
 * writes the two keys that init reads back.
 */
package com.pelrora.mfamily.ui.map;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.FragmentWithMap;
import com.pelrora.mfamily.ui.fragments.MapMode;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.map_components.AreaOverlay;
import com.pelrora.mfamily.ui.map_components.SharingMode;
import com.pelrora.mfamily.ui.map_components.UserMarker;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceUtils;

import java.util.List;

public class MapPanel extends AreaMapController {

    private static final String TAG = "m";

    //current user
    UserMarker userMarker;

    private Paint paint = new Paint();

    //UI
    private int panelPadding;
    /**
     * Together with pinHeight this sets the collapsed bottom padding, leverHeight minus pinHeight;
     * with a 60 px lever and a 40 px pin the padding would be 20 px.
     */
    private int leverHeight;
    private int pinHeight;

    Handler handler;
    /**
     * Starts open unless a saved bundle says otherwise; expandPanel and collapsePanel are the only
     * shown code that changes it.
     */
    public boolean panelOpened = true;

    /**
     * Every camera update uses this zoom. In the shown code it changes only when init restores it
     * from a saved bundle.
     */
    private float mapZoom = 15.8f;

    //map mode
    private int mode;

    //current user
    private UserItem user;

    private LocationItem location;

    //location circle
    private Circle accuracyCircle;

    public MapPanel(MainActivity mainActivity, FragmentWithMap fragmentWithMap) {
        super(mainActivity, fragmentWithMap);

    }

    /**
     * Must run before the camera methods and the listeners: the paddings are zero until read here,
     * and the info-window click listener posts through handler.
     */
    public final void init(Bundle bundle, int mode) {
        if (bundle != null) {
            // The keys and the 15.8 fallback match what saveState writes and the field's default.
            panelOpened = bundle.getBoolean("is_panel_opened", true);
            mapZoom = bundle.getFloat("map_zoom", 15.8f);
        }

        this.mode = mode;

        // The handler is created only once, so calling init again reuses it.
        if (handler == null) {
            handler = new Handler();
        }

        paint.setAntiAlias(true);
        paint.setDither(true);
        Resources res = getMainActivity().getResources();
        leverHeight = res.getDimensionPixelSize(R.dimen.lever_height);
        // The bottom map padding for the open panel is the card height, so the map area left
        // visible above the card is what the camera centres in.
        panelPadding = res.getDimensionPixelSize(R.dimen.opened_panel_height_user_card);
        pinHeight = res.getDimensionPixelSize(R.dimen.pin_height);
    }

    public final void setup(View view, MapView mapView, GoogleMap googleMap, UserItem user, LocationItem location) {
        /*
         * The user marker is only created when Google Play Services
         * are available.
         */
        super.onViewCreated(view, mapView, googleMap);
        this.user = user;
        this.location = location;
        // When Play Services are missing here, userMarker stays null and onResume tries again.
        if (AppUtils.isGooglePlayServicesAvailable(getMainActivity())) {
            createUserMarker(user, location);
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Places the camera once, after the map view has been laid out; the listener removes
        // itself first so later layout passes do not move the camera again.
        getMapView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public final void onGlobalLayout() {
                getMapView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateCamera(false);
            }
        });
        refresh();
    }

    private void createUserMarker(UserItem user, LocationItem location) {
        userMarker = new UserMarker(getMainActivity(), user);
        userMarker.setLocation(location);
    }

    public final void toggleGestures() {
        // Gestures are enabled exactly when the panel is collapsed.
        setGesturesEnabled(!panelOpened);
    }

    /**
     * The shared map was cleared for this screen, so everything is drawn again.
     */
    @Override
    public final void onMapLoaded() {
        super.onMapLoaded();
        refresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Creates the marker late when setup skipped it because Play Services were unavailable
        // then.
        if (userMarker == null && AppUtils.isGooglePlayServicesAvailable(getMainActivity())) {
            createUserMarker(user, location);
        }
        refresh();
    }

    public final void clearUserMarker() {
        if (userMarker != null) {
            userMarker.removeMarker();
            userMarker = null;
        }
    }

    public final void refresh() {
        // checkPlayServices also shows a dialog or toast whenever services are unusable, so a
        // refresh in that state shows the message again.
        if (checkPlayServices() && AppUtils.isGooglePlayServicesAvailable(getMainActivity()) && getMap() != null) {
            updateCamera(false);
            selectUserMarker();
            drawAccuracyCircle();
            loadAreas();
        }
    }

    private void drawAccuracyCircle() {
        if (location == null || getMap() == null) {
            return;
        }

        // The previous circle is removed first so at most one accuracy circle stays on the map; if
        // the map is not ready, none is drawn.
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        if (isMapReady()) {
            // Circle radius is in meters, so the location accuracy is used directly and the circle
            // is filled with no outline.
            accuracyCircle = getMap().addCircle(new CircleOptions()
                    .radius(location.getAccuracy())
                    .center(new LatLng(location.getLatitude(), location.getLongitude())).strokeWidth(0)
                    .fillColor(getMainActivity().getResources().getColor(R.color.primary)));
        }
    }

    public final void attachMapListeners() {
        if (getMap() != null) {
            registerMapListeners();

            getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public final void onMapClick(LatLng arg0) {
                    onHidden();
                }
            });

            getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public final boolean onMarkerClick(Marker marker) {
                    // Markers the base class does not handle re-apply the user marker in its
                    // current active or inactive mode. Returning true consumes the click, so the
                    // map's default click behavior does not run.
                    if (!handleMarkerClick(marker)) {
                        if (userMarker.isActive()) {
                            showMarkerWithAddress();
                        } else {
                            showMarkerOnly();
                        }
                    }
                    return true;
                }
            });

            getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public final void onInfoWindowClick(Marker marker) {
                    // The area is looked up 300 ms after the click, when the runnable runs, and
                    // its schedule opens only if the marker still maps to an area overlay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            AreaOverlay areaOverlay = findAreaOverlay(marker);
                            if (areaOverlay != null) {
                                openAreaSchedule(areaOverlay.area);
                            }
                        }
                    }, 300L);
                }
            });
            getMap().setInfoWindowAdapter(new MarkerInfoAdapter2(this, getMainActivity()));

            getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public final void onCameraChange(CameraPosition cameraPosition) {
                    // Applies only when the MAP_MODE preference is 0. At zoom 18.0 the switcher
                    // appears; at 17.9 the map type returns to normal and the switcher hides.
                    // Other MAP_MODE values leave both untouched.
                    if (cameraPosition.zoom >= 18 && AppPreferences.getInt("MAP_MODE", 0) == 0) {
                        getFragment().showMapTypeSwitcher();
                    } else if (cameraPosition.zoom < 18 && AppPreferences.getInt("MAP_MODE", 0) == 0) {
                        getFragment().setMapTypeNormal();
                        getFragment().hideMapTypeSwitcher();
                    }
                }
            });
        }
    }

    /***********
     *
     *
     * Called when user taps on the map
     *
     *
     ************/
    @Override
    protected final void onHidden() {
        super.onHidden();
        // A tap on the map therefore always re-applies the user marker in its active mode with the
        // address.
        showMarkerWithAddress();
    }

    public final void detachMapListeners() {
        if (getMap() != null) {
            // Clears the same listeners that attachMapListeners sets, except the info window
            // adapter, which stays installed.
            unregisterMapListeners();
            getMap().setOnMapClickListener(null);
            getMap().setOnMarkerClickListener(null);
            getMap().setOnInfoWindowClickListener(null);
            getMap().setOnCameraChangeListener(null);
        }
    }

    /**
     * Moves camera according to current panel mode
     */
    private void updateCamera(boolean needAnimation) {
        if (panelOpened) {
            moveCameraAbovePanel(needAnimation);
        } else {
            moveCameraAboveLever(needAnimation);
        }
    }

    /**
     * Moves camera to focus at userMarker above lever
     */
    private void moveCameraAboveLever(boolean needAnimation) {
        if (isMapReady() && getMap() != null) {
            // The bottom padding moves the point the camera centers on, so the marker sits above
            // the lever instead of in the middle of the whole view.
            getMap().setPadding(0, 0, 0, leverHeight - pinHeight);
            CameraUpdate cameraUpdate = buildCameraUpdate();

            // buildCameraUpdate returns null without a user marker; the padding is still applied,
            // but the camera does not move.
            if (cameraUpdate != null) {
                if (needAnimation) {
                    getMap().animateCamera(cameraUpdate);
                } else {
                    getMap().moveCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * Moves camera to focus at userMarker above panel
     */
    private void moveCameraAbovePanel(boolean needAnimation) {
        if (isMapReady() && getMap() != null) {
            // Uses the card height from init unless setPanelPadding has replaced it.
            getMap().setPadding(0, 0, 0, panelPadding);
            CameraUpdate cameraUpdate = buildCameraUpdate();
            if (cameraUpdate != null) {
                if (needAnimation) {
                    getMap().animateCamera(cameraUpdate);
                } else {
                    getMap().moveCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * Shows marker according to current panel mode
     */
    private void selectUserMarker() {
        if (panelOpened) {
            showMarkerWithAddress();
        } else {
            showMarkerOnly();
        }
    }

    /**
     * Changes marker icon according to sharing mode
     */
    private void applyMarkerMode(UserMarker userMarker, SharingMode state) {
        if (getMap() != null && isMapReady()) {
            // The state is set before the options load. The callback then adds the new map marker,
            // removes the old one from the user marker and stores the new one, reopening the info
            // only for an active marker.
            userMarker.setState(state);
            userMarker.loadMarkerOptions(state, markerOptions -> {
                Marker marker1 = getMap().addMarker(markerOptions);
                userMarker.removeMarker();
                userMarker.setMarker(marker1);
                if (userMarker.isActive()) {
                    userMarker.showMarkerInfo();
                }
            });
        }
    }

    /**
     * @return camera update for user marker position
     */
    private CameraUpdate buildCameraUpdate() {
        CameraUpdate cameraUpdate = null;
        if (userMarker != null) {
            LatLng position = userMarker.getPosition();
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, mapZoom);
        }
        return cameraUpdate;
    }

    final void showMarkerOnly() {
        if (userMarker != null) {
            // inactiveModeFor and activeModeFor come from the base class and choose the sharing
            // mode from the marker's location.
            applyMarkerMode(userMarker, inactiveModeFor(userMarker.getLocation()));
        }
    }

    final void showMarkerWithAddress() {
        if (userMarker != null) {
            // The info is hidden before the restyle; the callback in applyMarkerMode shows it
            // again on the new marker when it is active.
            userMarker.hideMarkerInfo();
            applyMarkerMode(userMarker, activeModeFor(userMarker.getLocation()));
        }
    }

    @Override
    protected final UserItem getUser() {
        return user;
    }

    /**
     * Checks Google Play Services and reports the problem if they are not usable
     *
     * @return true if play services are available
     */
    private boolean checkPlayServices() {
        // Returns a ConnectionResult code; only SUCCESS counts as available.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getMainActivity());

        if (errorCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                showPlayServicesError(errorCode);
            } else {
                Toast.makeText(getMainActivity(), "This device is not supported.",
                        Toast.LENGTH_LONG).show();
            }
            return false;
        }

        return true;
    }

    private void showPlayServicesError(int errorCode) {
        // getErrorDialog is given 1123 as the request code and no cancel listener.
        GooglePlayServicesUtil.getErrorDialog(errorCode, getMainActivity(),
                1123, null).show();
    }

    public final void onZoomChanged(float zoom) {
        // Above the threshold the camera animates to the lever position, the marker shows its
        // address and gestures turn on. panelOpened is left as it is.
        if (zoom > 0.99999f) {
            moveCameraAboveLever(true);
            showMarkerWithAddress();
            setGesturesEnabled(true);
        } else {
            boolean scrollEnable;
            if (getMap() != null) {
                UiSettings uiSettings = getMap().getUiSettings();
                scrollEnable = uiSettings.isScrollGesturesEnabled();
            } else {
                scrollEnable = false;
            }

            // Scroll gestures stand in for all four gestures, so all of them are turned off only
            // while scrolling is still on.
            if (scrollEnable) {
                setGesturesEnabled(false);
            }
        }
    }

    public final void collapsePanel() {
        panelOpened = false;
        // Only the marker and gestures change here; the camera keeps its panel padding until the
        // next updateCamera.
        showMarkerOnly();
        setGesturesEnabled(true);
    }

    /**
     * The order matters. panelOpened is set first, then the camera is moved with the panel
     * padding, the marker is shown with its address, and gestures are disabled before the quick
     * actions are hidden.
     */
    public final void expandPanel() {
        panelOpened = true;
        moveCameraAbovePanel(true);
        showMarkerWithAddress();
        setGesturesEnabled(false);
        hideQuickActions();
    }

    private void setGesturesEnabled(boolean enabled) {
        // Before the map is ready this does nothing, so the gesture state is set again only by a
        // later call.
        if (getMap() != null && isMapReady()) {
            UiSettings uiSettings = getMap().getUiSettings();
            uiSettings.setRotateGesturesEnabled(enabled);
            uiSettings.setScrollGesturesEnabled(enabled);
            uiSettings.setZoomGesturesEnabled(enabled);
            uiSettings.setTiltGesturesEnabled(enabled);
        }
    }

    public final void setUser(UserItem user) {
        // A null user or a missing map is ignored completely, including the stored user field.
        if (user != null && getMap() != null) {
            this.user = user;
            if (userMarker != null) {
                userMarker.setUser(user);
                // The existing marker keeps its location but has it set again after the user
                // changes; a newly created marker has no location set here.
                userMarker.setLocation(userMarker.getLocation());
            } else {
                userMarker = new UserMarker(getMainActivity(), user);
            }

            showMarkerOnly();
        }
    }

    public final void onLocationsUpdated(List<LocationItem> locations) {
        // Reacts only when the update includes this marker's network id and the screen shows a
        // live or shared location. The location is then read again from the controller, not taken
        // from the list.
        if (userMarker != null && AppUtils.containsUserId(locations, userMarker.getNetworkId())
                && (mode == MapMode.LIVE_LOCATION || mode == MapMode.SHARED_LOCATION)) {
            location = getLocationController().getLocationForUser(userMarker.getNetworkId());

            userMarker.setLocation(location);
            selectUserMarker();
            updateCamera(true);
            drawAccuracyCircle();
        }
    }

    public final void saveState(Bundle outState) {
        // Restored by init under the same keys.
        outState.putBoolean("is_panel_opened", panelOpened);
        outState.putFloat("map_zoom", mapZoom);
    }

    public final void setPanelPadding(int panelPadding) {
        // Used from the next moveCameraAbovePanel call onward; the current padding is not changed
        // here.
        this.panelPadding = panelPadding;
    }
}
