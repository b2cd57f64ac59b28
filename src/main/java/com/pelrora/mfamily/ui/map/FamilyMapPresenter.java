/*
 * Keeps one map item per friend, user or device over the area map of AreaMapController and draws a
 * marker for each. setFriends diffs the list in syncComponents, while updateUsers and
 * updateDevices patch existing items; changed items reach updateMarker, which moves a marker or
 * builds one, and then refreshSelection. selectedComponent and showingAllMarkers hold the
 * selection, which refreshSelection re-applies by fitting all items or centering on the selected
 * one. While the floating panel shows an item, every marker is hidden. loadDimensions must run
 * before camera fitting or handler posts, and onViewCreated before the panel or fade views are
 * used.
 */
package com.pelrora.mfamily.ui.map;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceLocationItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.FragmentWithMap;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.ui.map_components.MapItemFactory;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.permission.PermissionCodes;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class FamilyMapPresenter extends AreaMapController {

    /**
     * Fixed tag written to the crash log by logTag.
     */
    private static final String TAG = "b";

    /**
     * Zoom the user chose while looking at a selected item, copied in by MapEventListener; -1
     * means none, so moveCameraTo falls back to 15.8, and fitCameraToAll resets it to -1.
     */
    float zoomLevel = -1f;
    /**
     * Set in onViewCreated when Play Services are unavailable, so onResume can run the full map
     * setup once they appear.
     */
    private boolean awaitingLocationCheck;
    private boolean listMode;

    /**
     * Pixel sizes filled by loadDimensions; they are static so the static boundsCameraUpdate can
     * read pinHeight, and they stay 0 until loadDimensions runs.
     */
    private static int listTopPadding;
    private static int bottomPadding;
    private static int pinHeight;
    private static int maxPinWidth;

    /**
     * True after showAllMarkers and false after any selectComponent; refreshSelection uses it to
     * choose between fitting all items and re-centering on the selection, and MapEventListener
     * ignores zoom changes while it is set.
     */
    boolean showingAllMarkers;

    /**
     * Created lazily by loadDimensions; notifyPushSent and the info window click path post through
     * it, and release drops anything still pending.
     */
    Handler handler;
    /**
     * Items currently placed on the map; their order is the order of the points that
     * buildBoundsUpdate collects.
     */
    private List<MapItem<?>> components = new ArrayList<>();
    /**
     * Compared with equals, so a rebuilt item that equals the old one still counts as selected.
     */
    private MapItem<?> selectedComponent;
    private FrameLayout floatingWindow;
    private View fadeBackground;
    private SelectionListener selectionCallback;
    private Paint paint;
    MapEventListener listener;

    public FamilyMapPresenter(MainActivity rootActivity, FragmentWithMap thisFragment, SelectionListener selectionCallback) {
        super(rootActivity, thisFragment);
        this.paint = new Paint();
        // A single listener instance handles all four map callbacks once attachListeners registers
        // it.
        this.listener = new MapEventListener(this);
        this.selectionCallback = selectionCallback;
    }

    /**
     * Creates the handler if needed and reads the pin and padding sizes from resources, so it must
     * run before any camera fit or handler post.
     */
    public void loadDimensions() {
        if (handler == null) {
            handler = new Handler();
        }
        paint.setAntiAlias(true);
        paint.setDither(true);
        Resources resources = getMainActivity().getResources();
        pinHeight = resources.getDimensionPixelSize(R.dimen.pin_height);
        // Leaves room for the device list plus two and a half pins; for example a 120 px list and
        // 40 px pins give 120 + 100 = 220 px.
        listTopPadding = resources.getDimensionPixelSize(R.dimen.device_list_height) + (int) (pinHeight * 2.5);
        maxPinWidth = resources.getDimensionPixelSize(R.dimen.max_pin_width);
        bottomPadding = resources.getDimensionPixelSize(R.dimen.map_family_bottom_padding);
    }

    /**
     * Turning it off removes every marker from the map and empties the item list; turning it on
     * only sets the flag.
     */
    public void setActive(boolean active) {
        this.listMode = active;
        if (!active) {
            for (MapItem<?> component : components) {
                component.removeMarker();
            }
            components.clear();
        }
    }

    /**
     * Finds the panel and fade views, which showInfoPanel, isFloatingWindowVisible and
     * setFadeVisible need.
     */
    @Override
    public void onViewCreated(View view, MapView mapView, GoogleMap googleMap) {
        super.onViewCreated(view, mapView, googleMap);
        floatingWindow = (FrameLayout) view.findViewById(R.id.floating_window);
        fadeBackground = view.findViewById(R.id.fade_background);
        awaitingLocationCheck = !AppUtils.isGooglePlayServicesAvailable(getMainActivity());
    }

    /**
     * Registers a MapLayoutListener on the map view's layout pass, then loads areas and markers if
     * Play Services allow.
     */
    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        MapView mapView = getMapView();
        if (mapView != null) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this, mapView));
        }
        initMapIfReady();
    }

    /**
     * Matches each device item to new locations by device id and swaps in a DeviceFullInfo that
     * keeps fitness, alert and oaxis data but carries the new location. The inner loop does not
     * stop at a match, so with duplicate ids the last one wins. Markers are redrawn and the
     * selection re-applied without animation only if something matched.
     */
    public void updateDevices(List<DeviceLocationItem> deviceLocations) {
        boolean refresh = false;
        for (MapItem<?> component : components) {
            if (component.getItem() instanceof DeviceFullInfo) {
                DeviceFullInfo fullInfo = (DeviceFullInfo) component.getItem();
                for (DeviceLocationItem deviceLocationItem : deviceLocations) {
                    if (deviceLocationItem.getDeviceId().equals(fullInfo.getDeviceId())) {
                        component.updateItem(new DeviceFullInfo(fullInfo.item, deviceLocationItem,
                                fullInfo.fitnessData, fullInfo.alert, fullInfo.oaxis));
                        refresh = true;
                    }
                }
            }
        }

        if (refresh) {
            redrawMarkers();
            refreshSelection(false);
        }
    }

    public void refreshMarkers() {
        redrawMarkers();
    }

    /**
     * Matches user items by user id and rebuilds each from the new data, but replaces it only when
     * the factory returns a different MapItem class; an item of the same class is left untouched.
     * A replaced item hands over the selection and its info window, and its old marker is hidden
     * and removed.
     */
    public void updateUsers(List<UserItem> users) {
        boolean refresh = false;
        UserItem oldItem;
        for (int i = 0; i < components.size(); i++) {
            MapItem<?> component = components.get(i);
            if (component.getItem() instanceof UserItem) {
                oldItem = (UserItem) component.getItem();
                for (UserItem newItem : users) {
                    if (oldItem.getUserId() == newItem.getUserId()) {
                        MapItem<?> newComponent = MapItemFactory.createVisibleUserMapItem(newItem, !newItem.isDependentUser(), getFragment());
                        if (newComponent != null) {
                            if (newComponent.getClass() != component.getClass()) {
                                components.set(i, newComponent);
                                if (selectedComponent != null && selectedComponent.equals(component)) {
                                    selectedComponent = newComponent;
                                    selectedComponent.showInfoWindow();
                                }
                                component.setVisible(false);
                                component.removeMarker();
                                refresh = true;
                            }
                        }
                    }
                }
            }
        }

        if (refresh) {
            redrawMarkers();
            refreshSelection(false);
        }
    }

    /**
     * Builds a friend item for each non-null entry, drops any the factory could not build, and
     * hands the list to syncComponents, which replaces the shown set with it.
     */
    public void setFriends(List<FriendItem> items) {
        List<MapItem> syncItems = new ArrayList<>();
        for (FriendItem item : items) {
            if (item != null) {
                MapItem<?> component = MapItemFactory.createFriendMapItem(item, getFragment());
                if (component != null) {
                    syncItems.add(component);
                }
            }
        }
        syncComponents(syncItems);
    }

    /**
     * Walks the list backward so removing by index does not skip the next item. Items that equal a
     * new one take its data; missing ones lose their marker, and the selection if they held it;
     * new ones are appended. For [A, B] synced with [B, C]: B is updated, A removed, C appended,
     * giving [B, C]. The selected item's marker is updated once, after all others.
     */
    private void syncComponents(List<MapItem> syncComponents) {
        boolean removedSelected = false;
        MapItem component;

        for (int i = components.size() - 1; i >= 0; i--) {
            component = components.get(i);
            boolean shouldRemove = true;
            for (MapItem<?> item : syncComponents) {
                if (item.equals(component)) {
                    shouldRemove = false;
                    component.updateItem(item.getItem());
                    if (isSelected(component)) {
                        removedSelected = true;
                    } else {
                        updateMarker(component, false);
                    }
                    break;
                }
            }

            if (shouldRemove) {
                if (isSelected(component)) {
                    selectedComponent = null;
                    showInfoPanel(null);
                }
                component.removeMarker();
                components.remove(i);
            }
        }

        for (MapItem<?> item : syncComponents) {
            if (!components.contains(item)) {
                components.add(item);
                if (isSelected(item)) {
                    removedSelected = true;
                } else {
                    updateMarker(item, false);
                }
            }
        }

        if (removedSelected) {
            updateMarker(selectedComponent, false);
        }

        // Re-applies the fit-all view or the selection, moving the camera without animation.
        refreshSelection(false);
    }

    private boolean isSelected(MapItem<?> component) {
        return selectedComponent != null && selectedComponent.equals(component);
    }

    /**
     * Camera animation follows isUpdate; because selectComponent gets animateCamera true, the
     * selection callback fires again on each refresh.
     */
    private void refreshSelection(boolean isUpdate) {
        if (showingAllMarkers) {
            showAllMarkers(false);
        } else if (selectedComponent != null) {
            selectComponent(selectedComponent, true, isUpdate);
        }
    }

    /**
     * If Play Services became available since the view was created, does the full setup; otherwise
     * rebuilds every marker with forceCreate and reloads areas.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingLocationCheck && AppUtils.isGooglePlayServicesAvailable(getMainActivity())) {
            awaitingLocationCheck = false;
            initMapIfReady();
        } else {
            // make sure all markers still exist
            for (MapItem<?> component : components) {
                updateMarker(component, true);
            }
            loadAreas();
        }
    }

    /**
     * The shared map was cleared when the screen finished loading, so areas and markers are
     * drawn again.
     */
    public void onLoadFinished() {
        onMapLoaded();
        initMapIfReady();
    }

    public void refreshAreas() {
        loadAreas();
    }

    /**
     * Empties the item list without removing markers from the map and cancels every pending
     * handler task, including delayed info window clicks.
     */
    public void release() {
        components.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void logTag() {
        CrashLogger.logDebug(TAG);
    }

    private void redrawMarkers() {
        for (MapItem<?> component : components) {
            updateMarker(component, false);
        }
    }

    /**
     * Any result other than SUCCESS returns false, after a Play Services dialog with request code
     * 1423 for recoverable errors or a long toast for all others.
     */
    private boolean checkPlayServices() {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getMainActivity());
        if (errorCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                GooglePlayServicesUtil.getErrorDialog(errorCode, getMainActivity(), 1423, null).show();
            } else {
                String errorMessage = "This device is not supported.";
                Toast.makeText(getMainActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Areas are loaded before markers are redrawn, and only when both Play Services checks pass.
     */
    private void initMapIfReady() {
        if (checkPlayServices() && AppUtils.isGooglePlayServicesAvailable(getMainActivity())) {
            loadAreas();
            redrawMarkers();
        }
    }

    /**
     * Does nothing until the map exists; all four callbacks go to the one listener, and a new
     * MarkerInfoAdapter is set on each call.
     */
    public void attachListeners() {
        if (getMap() != null) {
            registerMapListeners();
            getMap().setOnMapClickListener(listener);
            getMap().setOnMarkerClickListener(listener);
            getMap().setOnCameraChangeListener(listener);
            getMap().setOnInfoWindowClickListener(listener);
            getMap().setInfoWindowAdapter(new MarkerInfoAdapter(this));
        }
    }

    public void detachListeners() {
        if (getMap() != null) {
            unregisterMapListeners();
            getMap().setOnMapClickListener(null);
            getMap().setOnMarkerClickListener(null);
            getMap().setOnInfoWindowClickListener(null);
            getMap().setOnCameraChangeListener(null);
        }
    }

    /**
     * Closes every item's info window; MapEventListener calls this on any tap on the map.
     */
    @Override
    protected void onHidden() {
        super.onHidden();
        updateComponents();
    }

    /**
     * Leaves selection mode: fits the camera to all items, closes info windows and the panel,
     * which makes all markers visible again, and hides the fade.
     */
    public void showAllMarkers(boolean animate) {
        showingAllMarkers = true;
        fitCameraToAll(animate);
        updateComponents();
        showInfoPanel(null);
        setFadeVisible(false);
    }

    public void selectFriend(FriendItem item) {
        selectFriendAnimated(item, true);
    }

    /**
     * Selects the friend's item with animateCamera false, so no selection callback fires, and
     * animate as the camera animation. The fade appears only for a child of the current user with
     * no devices, once the list loads on the io scheduler and arrives on the main thread; a load
     * error is only logged.
     */
    public void selectFriendAnimated(FriendItem item, boolean animate) {
        if (item == null) {
            return;
        }
        MapItem<?> userComponent = findComponentFor(item);
        selectComponent(userComponent, false, animate);

        if (getUserController().isChildOfCurrentUserById(item.getUserId())) {
            DeviceRepository.getInstance()
                    .getDevicesByUser(item.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(devices -> setFadeVisible(devices.isEmpty()), throwable -> Timber.e(throwable, "Failed to load devices"));
        } else {
            setFadeVisible(false);
        }
    }

    private void updateComponents() {
        for (MapItem<?> component : components) {
            component.hideInfoWindow();
        }
    }

    private void setFadeVisible(boolean visible) {
        fadeBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs selectedComponent set, which every caller does first. The selected item gets top
     * padding for the device list so it lands below it; the zoom is the remembered one or 15.8.
     */
    private void moveCameraTo(MapItem<?> component, boolean animate) {
        if (component == null || component.getPosition() == null) {
            return;
        }
        if (!isMapReady() || getMap() == null) {
            return;
        }

        if (selectedComponent.equals(component)) {
            getMap().setPadding(0, listTopPadding, 0, bottomPadding);
        } else {
            getMap().setPadding(0, 0, 0, bottomPadding);
        }

        float zoom = zoomLevel > 0 ? zoomLevel : 15.8f;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(component.getPosition(), zoom);
        if (animate) {
            getMap().animateCamera(update);
        } else {
            getMap().moveCamera(update);
        }
    }

    /**
     * Resets the remembered zoom even when the map is not ready, and leaves the camera alone when
     * no item has a position.
     */
    void fitCameraToAll(boolean animate) {
        zoomLevel = -1f;
        if (!isMapReady() || getMap() == null) {
            return;
        }

        getMap().setPadding(0, 0, 0, bottomPadding);
        CameraUpdate update = buildBoundsUpdate();
        if (update != null) {
            if (animate) {
                getMap().animateCamera(update);
            } else {
                getMap().moveCamera(update);
            }
        }
    }

    /**
     * Builds a new marker when forced or when the item has none, else moves the existing one; the
     * location permission is read here for addMarkerFor.
     */
    private void updateMarker(MapItem<?> component, boolean forceCreate) {
        boolean hasLocationPermission = getFragment().hasPermission(PermissionCodes.LOCATION);
        if (!forceCreate && component.getMarker() != null) {
            moveMarker(component);
        } else {
            addMarkerFor(component, hasLocationPermission);
        }
    }

    /**
     * Each emitted set of marker options is handled once: a selectable item without location
     * permission gets no marker and stays hidden, any other gets a new marker attached.
     */
    private void addMarkerFor(MapItem<?> mapItem, boolean hasLocationPermission) {
        if (getMap() == null || !isMapReady()) {
            return;
        }
        mapItem.getMarkerOptionsObservable().subscribe(markerOptions -> {
            if (mapItem.isSelectable() && !hasLocationPermission) {
                mapItem.setVisible(false);
                refreshComponentMarker(mapItem);
            } else {
                Marker marker = getMap().addMarker(markerOptions);
                mapItem.attachMarker(marker);
                refreshComponentMarker(mapItem);
            }
        });
    }

    /**
     * After moving, re-applies the selection with animation, so redrawMarkers over n items
     * re-centers or re-fits n times.
     */
    private void moveMarker(MapItem<?> component) {
        if (getMap() == null || !isMapReady()) {
            return;
        }
        Marker marker = component.getMarker();
        LatLng position = component.getPosition();
        if (marker != null && position != null) {
            marker.setPosition(position);
            refreshComponentMarker(component);
            refreshSelection(true);
        }
    }

    /**
     * Re-shows an open info window only when nothing is selected or this item is the selection.
     */
    private void refreshComponentMarker(MapItem<?> component) {
        boolean showingInfoWindow = component.isInfoWindowShown();
        if (selectedComponent == null || selectedComponent.equals(component)) {
            if (showingInfoWindow) {
                component.showInfoWindow();
            }
        }
        // markers stay hidden while the floating window is visible
        component.setVisible(!isFloatingWindowVisible());
    }

    /**
     * Searches this presenter's items first and falls back to AreaMapController; a null marker
     * gives null.
     */
    @Override
    public MapItem findComponent(Marker marker) {
        if (marker != null) {
            for (MapItem<?> component : components) {
                if (component.isMarker(marker)) {
                    return component;
                }
            }
            return super.findComponent(marker);
        }
        return null;
    }

    /**
     * Returns the first item whose matchesItem accepts the given item, or null.
     */
    private MapItem findComponentFor(Item item) {
        if (item == null) {
            return null;
        }
        for (MapItem<?> component : components) {
            if (component.matchesItem(item)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Items without a position leave null slots in the array, which buildBounds skips.
     */
    private CameraUpdate buildBoundsUpdate() {
        LatLng[] points = new LatLng[components.size()];
        for (int i = 0; i < components.size(); i++) {
            MapItem<?> component = components.get(i);
            if (component != null && component.getPosition() != null) {
                points[i] = component.getPosition();
            }
        }

        return boundsCameraUpdate(points);
    }

    /**
     * Padding is 1.3 pin heights, so 40 px pins give 52 px, and the bounds are widened through
     * AppUtils.expandBounds with 0.017 before the update is built.
     */
    private static CameraUpdate boundsCameraUpdate(LatLng... latLngs) {
        LatLngBounds bounds = buildBounds(latLngs);
        if (bounds == null) {
            return null;
        }
        int padding = (int) (pinHeight * 1.3);
        bounds = AppUtils.expandBounds(bounds, 0.017);
        return CameraUpdateFactory.newLatLngBounds(bounds, padding);
    }

    /**
     * Returns null when there is no non-null point, because LatLngBounds.Builder.build fails when
     * nothing was included.
     */
    private static LatLngBounds buildBounds(LatLng... latLngs) {
        if (latLngs == null) {
            return null;
        }
        boolean exists = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : latLngs) {
            if (point != null) {
                builder.include(point);
                exists = true;
            }
        }

        return exists ? builder.build() : null;
    }

    /**
     * Stores the selection and leaves fit-all mode. Items that go to the floating panel hide their
     * marker; others show their info window, only if it is not already shown when animateCamera is
     * set. The selection callback fires only when animateCamera is set, as for a marker tap, and
     * gets the user item or the device item.
     */
    void selectComponent(MapItem<?> component, boolean animateCamera, boolean isUpdate) {
        if (component == null || getMap() == null) {
            return;
        }
        selectedComponent = component;
        showingAllMarkers = false;

        if (isDisplayable(component)) {
            showInfoPanel(component);
            component.setVisible(false);
            moveCameraTo(component, isUpdate);
        } else {
            showInfoPanel(null);
            if (animateCamera) {
                if (!component.isInfoWindowShown()) {
                    component.showInfoWindow();
                }
            } else {
                component.showInfoWindow();
            }
            moveCameraTo(component, isUpdate);
        }

        if (animateCamera && selectionCallback != null) {
            if (component.getItem() instanceof UserItem) {
                selectionCallback.onUserSelected((UserItem) component.getItem());
            } else if (component.getItem() instanceof DeviceFullInfo) {
                selectionCallback.onDeviceSelected(((DeviceFullInfo) component.getItem()).item);
            }
        }
    }

    /**
     * True when the item has no position, or when it is selectable and location permission is
     * missing; a selectable item with a position and no permission therefore goes to the panel.
     */
    private boolean isDisplayable(MapItem<?> component) {
        if (!component.isSelectable()) {
            return component.getPosition() == null;
        }
        if (!getFragment().hasPermission(PermissionCodes.LOCATION)) {
            return true;
        }
        return component.getPosition() == null;
    }

    /**
     * Does nothing before onViewCreated. Null closes the panel and shows every marker; an item
     * hides every marker and puts its view in the panel, where a tap goes to
     * AreaCircleClickListener.
     */
    private void showInfoPanel(MapItem<?> component) {
        if (floatingWindow == null) {
            return;
        }

        if (component == null) {
            setAllComponentsActive(true);
            floatingWindow.setVisibility(View.GONE);
        } else {
            setAllComponentsActive(false);
            View infoView = component.getView(getMainActivity());
            floatingWindow.removeAllViews();
            floatingWindow.addView(infoView);
            floatingWindow.setVisibility(View.VISIBLE);
            infoView.setOnClickListener(new AreaCircleClickListener(this, component));
        }
    }

    /**
     * Needs onViewCreated to have run, since it reads the panel view directly.
     */
    final boolean isFloatingWindowVisible() {
        return floatingWindow.getVisibility() == View.VISIBLE;
    }

    private void setAllComponentsActive(boolean active) {
        for (MapItem<?> component : components) {
            component.setVisible(active);
        }
    }

    public void setEnabledFlag(boolean active) {
        listMode = active;
    }

    /**
     * Runs later through the handler, so it re-checks that the map is ready, the fragment is still
     * added and a user was given before logging and showing the message.
     */
    final void notifyPushSent(final UserItem user) {
        handler.post(() -> {
            if (!isMapReady() || !getFragment().isAdded() || user == null) {
                return;
            }
            Analytics.logEventEverywhere("pushed with message");
            String message = String.format(getMainActivity().getString(R.string.location_request_sent_to), user.getNickname());
            SnackbarHelper.showMessage(getMainActivity(), message, 2500, NoticeType.INFO);
        });
    }

    @Override
    protected UserItem getUser() {
        return null;
    }

    /**
     * Turns on rotate, scroll, zoom and tilt gestures, only once the map is ready.
     */
    public void enableGestures() {
        if (getMap() != null && isMapReady()) {
            getMap().getUiSettings().setRotateGesturesEnabled(true);
            getMap().getUiSettings().setScrollGesturesEnabled(true);
            getMap().getUiSettings().setZoomGesturesEnabled(true);
            getMap().getUiSettings().setTiltGesturesEnabled(true);
        }
    }

    /**
     * Empty body that EmptyAction calls.
     */
    static void noop() {}
}
