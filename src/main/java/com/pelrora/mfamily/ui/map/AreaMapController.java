/*
 * Holds the map-side state for area overlays and for a quick-actions marker placed by
 * long-pressing a Google map. A host calls onViewCreated to bind the quick-actions layout and the
 * map, and registerMapListeners to react to long presses and drags. It calls onResume and onPause
 * to switch the active flag, and loadAreas to fetch overlays and draw a circle and marker for each
 * one. A long press moves the quick-actions panel, drops a marker and looks up its address; the
 * panel's buttons then start a task or an area alert at that marker. The areaOverlays and mapItems
 * lists are cleared together and share the same markers.
 */
package com.pelrora.mfamily.ui.map;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog;
import com.pelrora.mfamily.ui.dialogs.FromSource;
import com.pelrora.mfamily.ui.fragments.EditAreaPlaceFragment;
import com.pelrora.mfamily.ui.fragments.FragmentWithMap;
import com.pelrora.mfamily.ui.fragments.NoFamilyFragment;
import com.pelrora.mfamily.ui.fragments.UsersScheduleFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.map_components.AreaOptions;
import com.pelrora.mfamily.ui.map_components.AreaOverlay;
import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.ui.map_components.MapItemFactory;
import com.pelrora.mfamily.ui.map_components.MarkerFactory;
import com.pelrora.mfamily.ui.map_components.SharingMode;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.address.AddressCallback;
import com.pelrora.mfamily.utils.address.AddressLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AreaMapController {
    private MainActivity activity;
    private FragmentWithMap fragment;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Set by onResume and cleared by onPause; loadAreas draws only while this is true, so results
     * that arrive after a pause add nothing to the map.
     */
    private boolean active;
    /**
     * Set by onMapLoaded and never reset in this class.
     */
    private boolean mapReady;
    /**
     * Pixel width read in onViewCreated and passed to getCircleOverlays; it stays 0 until then.
     */
    private float strokeWidth;

    private View quickActionsLayout;
    /**
     * Pixel height read in onViewCreated; a long press animates the panel's translationY to this
     * value, and resetQuickActionsPosition animates it back to 0.
     */
    private float quickActionsHeight;
    /**
     * Address of the current quick-actions marker, copied into the reminder by assignTask; a
     * failed lookup leaves the previous value in place.
     */
    private String placeName;
    /**
     * Null until the first long press; removeMarker takes it off the map but keeps the reference,
     * so assignTask and addAlert still read its position.
     */
    private Marker quickActionsMarker;

    private LocationController locationController;
    private CircleManager circleController;
    private UserManager userController;
    private AreaController areaController;

    /**
     * One entry for each area drawn by loadAreas; it holds the circle, the marker and the style
     * used for highlighting.
     */
    private final ArrayList<AreaOverlay> areaOverlays = new ArrayList<>();
    /**
     * Holds the same area markers as areaOverlays, wrapped as MapItems so that findComponent can
     * look them up.
     */
    private final ArrayList<MapItem<?>> mapItems = new ArrayList<>();

    /**
     * Only the four controllers are fetched here from the ControllersProvider singleton; the map,
     * the views and the dimensions stay unset until onViewCreated.
     */
    public AreaMapController(MainActivity activity, FragmentWithMap fragment) {
        this.activity = activity;
        this.fragment = fragment;

        locationController = ControllersProvider.getInstance().getLocationController();
        circleController = ControllersProvider.getInstance().getCircleController();
        userController = ControllersProvider.getInstance().getUserController();
        areaController = ControllersProvider.getInstance().getAreaController();
    }

    protected final MainActivity getMainActivity() {
        return activity;
    }

    protected final FragmentWithMap getFragment() {
        return fragment;
    }

    protected final MapView getMapView() {
        return mapView;
    }

    protected final Marker getQuickActionsMarker() {
        return quickActionsMarker;
    }

    protected final GoogleMap getMap() {
        return googleMap;
    }

    protected final LocationController getLocationController() {
        return locationController;
    }

    protected final UserManager getUserController() {
        return userController;
    }

    protected final AreaController getAreaController() {
        return areaController;
    }

    protected final void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    protected abstract UserItem getUser();

    /**
     * Both button lookups allow a layout that is missing, so screens without quick actions still
     * work; onMapReady runs last, after the view, the height and the stroke width are set.
     */
    public void onViewCreated(View rootView, MapView mapView, GoogleMap googleMap) {
        this.mapView = mapView;

        quickActionsLayout = rootView.findViewById(R.id.quick_actions_layout);
        if (quickActionsLayout != null) {
            View assignTaskLayout = quickActionsLayout.findViewById(R.id.assign_task_layout);
            if (assignTaskLayout != null) {
                assignTaskLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        assignTask(AreaMapController.this);
                    }
                });
            }
        }

        if (quickActionsLayout != null) {
            View addAlertLayout = quickActionsLayout.findViewById(R.id.add_alert_layout);
            if (addAlertLayout != null) {
                addAlertLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        addAlert(AreaMapController.this);
                    }
                });
            }
        }

        // getDimensionPixelSize returns whole pixels, which are stored as floats for the
        // animations and for the circle stroke.
        quickActionsHeight = rootView.getResources().getDimensionPixelSize(R.dimen.quick_map_actions_height);
        strokeWidth = rootView.getResources().getDimensionPixelSize(R.dimen.area_circle_stroke_width);

        onMapReady(googleMap);
    }

    /**
     * Subclasses that override this must call super, or getMap and every map operation here keeps
     * seeing null.
     */
    protected void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Called once the screen has finished loading; until then the map is not drawn on.
     */
    public void onMapLoaded() {
        mapReady = true;
    }

    protected final boolean isMapReady() {
        return mapReady;
    }

    /**
     * Needs googleMap, so call it after onViewCreated; each registration replaces any earlier
     * listener on the map.
     */
    protected final void registerMapListeners() {
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Moves the panel first, then removes the old marker before adding the new one, so
                // only one quick-actions marker stays on the map.
                restoreQuickActionsPosition(AreaMapController.this);
                removeMarker();
                placeQuickActionsMarker(AreaMapController.this, latLng);

                // The address loads asynchronously; the info window is shown in both outcomes, but
                // placeName changes only when an address arrives.
                AddressLoader.fromLatLng(latLng).load(new AddressCallback() {
                    @Override
                    public void onAddressLoaded(String address) {
                        placeName = address;
                        quickActionsMarker.showInfoWindow();
                    }

                    @Override
                    public void onAddressUnavailable() {
                        quickActionsMarker.showInfoWindow();
                    }
                });
            }
        });
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Drags of other markers are ignored; the window is hidden while the marker moves
                // and shown again where it is dropped.
                if (marker.equals(quickActionsMarker)) {
                    quickActionsMarker.hideInfoWindow();
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                if (marker.equals(quickActionsMarker)) {
                    quickActionsMarker.showInfoWindow();
                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }
        });
    }

    protected final void unregisterMapListeners() {
        googleMap.setOnMapLongClickListener(null);
        googleMap.setOnMarkerDragListener(null);
    }

    /**
     * @return true if marker is found and was clicked
     */
    protected final boolean handleMarkerClick(Marker marker) {
        if (marker.equals(quickActionsMarker)) {
            quickActionsMarker.showInfoWindow();
            return true;
        }

        AreaOverlay areaOverlay = findAreaOverlay(marker);
        if (areaOverlay != null) {
            onAreaMarkerClicked(areaOverlay);
            return true;
        }

        return false;
    }

    /*quick actions*/

    public static SharingMode inactiveModeFor(LocationItem location) {
        SharingMode sharingMode = SharingMode.INACTIVE_LOCATION;
        if (location.isFacebookCheckin()) {
            sharingMode = SharingMode.INACTIVE_FACEBOOK;
        } else if (location.isCheckin()) {
            sharingMode = SharingMode.INACTIVE_CHECKIN;
        }
        return sharingMode;
    }

    /**
     * Uses the same order of tests as inactiveModeFor, giving the ACTIVE_ counterparts.
     */
    public static SharingMode activeModeFor(LocationItem location) {
        SharingMode sharingMode = SharingMode.ACTIVE_LOCATION;
        if (location.isFacebookCheckin()) {
            sharingMode = SharingMode.ACTIVE_FACEBOOK;
        } else if (location.isCheckin()) {
            sharingMode = SharingMode.ACTIVE_CHECKIN;
        }
        return sharingMode;
    }

    private void resetQuickActionsPosition() {
        // The animation is skipped when translationY is already 0.
        if (quickActionsLayout != null && quickActionsLayout.getTranslationY() != 0) {
            ObjectAnimator.ofFloat(quickActionsLayout, "translationY", new float[]{0f}).start();
        }
    }

    private void removeMarker() {
        if (quickActionsMarker != null) {
            quickActionsMarker.remove();
        }
    }

    protected void onHidden() {
        hideQuickActions();
        clearAreaHighlights();
    }

    /*area*/

    private void onAreaMarkerClicked(@NonNull AreaOverlay areaOverlay) {
        clearAreaHighlights();

        List<AreaOverlay> list = areaOverlays.stream().filter(overlay -> overlay.marker.equals(areaOverlay.marker)).collect(Collectors.toList());
        AreaOverlay selectedArea = (list.isEmpty() ? null : list.get(0));
        if (selectedArea != null) {
            // The fill comes from the overlay's style, and clearAreaHighlights later sets it back
            // to transparent.
            selectedArea.circle.setFillColor(selectedArea.style.fillColor);
            selectedArea.marker.showInfoWindow();
        }
    }

    private void clearAreaHighlights() {
        for (AreaOverlay item : areaOverlays) {
            item.circle.setFillColor(Color.TRANSPARENT);
            item.marker.hideInfoWindow();
        }
    }

    protected final void hideQuickActions() {
        resetQuickActionsPosition();
        removeMarker();
    }

    /**
     * Static entry point to the private removeMarker for code outside this class.
     */
    public static void removeMarker(AreaMapController controller) {
        controller.removeMarker();
    }

    /**
     * Needs a placed quick-actions marker, because its position is read without a null check. The
     * task is assigned to getUser's network id only when a user exists. The reminder gets the
     * marker position, a fixed radius of 500, the ARRIVE type and the last loaded place name. Both
     * are stored as TaskController's current task and reminder before the dialog opens.
     */
    public static void assignTask(AreaMapController controller) {
        ControllersProvider.getInstance();

        TaskItem task = TaskController.createOwnedTask();
        UserItem user = controller.getUser();
        if (user != null) {
            task.setAssignee(user.getNetworkId());
        }

        LocationReminder reminder = TaskController.createOwnedReminder();
        reminder.setLatitude(controller.quickActionsMarker.getPosition().latitude);
        reminder.setLongitude(controller.quickActionsMarker.getPosition().longitude);
        reminder.setRadius(500);
        reminder.setType(LocationReminder.Type.ARRIVE);
        reminder.setPlaceName(controller.placeName);

        TaskController.setCurrentReminder(reminder);
        TaskController.setCurrentTask(task);

        new CreateTaskDialog(controller.activity, FromSource.FROM_MAP).show();
    }

    /**
     * Runs three checks in order: if the area quota is used, the upgrade dialog shows; with no
     * shared circle, NoFamilyFragment opens. Only when a marker exists does EditAreaPlaceFragment
     * open at the marker's position; with no marker, nothing happens.
     */
    public static void addAlert(AreaMapController controller) {
        if (!controller.areaController.canAddArea()) {
            AppUtils.showUpgradeDialog(controller.activity,
                    StringUtils2.getStringWithCount(controller.activity, R.string.need_upgrade_to_premium_dialog_text_areas),
                    DialogButtons.UPGRADE_AREAS);
            return;
        }

        if (!controller.userController.hasSharedCircle()) {
            controller.activity.addFragment(NoFamilyFragment.newInstance(
                    controller.activity.getString(R.string.new_alert),
                    controller.activity.getString(R.string.need_to_have_family_to_create_alert)));
            return;
        }

        if (controller.quickActionsMarker != null) {
            controller.activity.addFragment(EditAreaPlaceFragment.newInstance(
                    null,
                    false,
                    controller.quickActionsMarker.getPosition(),
                    "from a map"));
        }
    }

    public static void restoreQuickActionsPosition(AreaMapController controller) {
        // Example: with a height of 120 px and translationY at 0, the panel animates to 120; if it
        // is already at 120, no animation starts.
        if (controller.quickActionsLayout != null
                && controller.quickActionsLayout.getTranslationY() != controller.quickActionsHeight) {
            ObjectAnimator.ofFloat(controller.quickActionsLayout, "translationY", new float[]{controller.quickActionsHeight}).start();
        }
    }

    /**
     * Overwrites the reference without removing the previous marker, so callers remove it first,
     * as the long-press handler does.
     */
    public static void placeQuickActionsMarker(AreaMapController controller, LatLng latLng) {
        MarkerOptions markerOptions = MarkerFactory.longTapMarker();
        controller.quickActionsMarker = controller.googleMap.addMarker(
                markerOptions.position(latLng));
    }

    public void onResume() {
        active = true;
    }

    /**
     * Resets the panel without animation and removes all area overlays; loadAreas must run again
     * after resuming to redraw them.
     */
    public final void onPause() {
        active = false;

        if (quickActionsLayout != null) {
            quickActionsLayout.setTranslationY(0);
        }
        clearOverlays();
    }

    public final void loadAreas() {
        // Captured locally so the subscription draws on the map that was current when the load
        // began.
        final GoogleMap map = googleMap;
        // mapItems is emptied even when there is no map, but areaOverlays is left as it is in that
        // case.
        mapItems.clear();
        if (map == null) {
            return;
        }
        clearOverlays();
        // Uses strokeWidth, which is 0 until onViewCreated has run. Errors go to CrashLogger and
        // nothing is drawn.
        areaController.getCircleOverlays(strokeWidth).subscribe(list -> {
            if (isActive()) {
                for (AreaOptions options : list) {
                    Circle circle = map.addCircle(options.circleOptions);
                    Marker marker = map.addMarker(options.markerOptions);
                    AreaOverlay areaOverlay = new AreaOverlay(
                            options.area, marker, circle, options.style);
                    areaOverlays.add(areaOverlay);
                    // Each overlay also gets a MapItem so findComponent can resolve its marker.
                    addAreaMapItem(options.area, marker, options.markerOptions);
                }
            }
        }, err -> {
            CrashLogger.logException(err);
        });
    }

    /**
     * Attaches the marker that is already on the map, so the item's isMarker check matches the
     * same marker that findAreaOverlay matches.
     */
    public final void addAreaMapItem(AreaItem areaItem, Marker marker, MarkerOptions markerOptions) {
        MapItem mapItem = MapItemFactory.createAreaMapItem(areaItem, markerOptions);
        mapItem.attachMarker(marker);
        mapItems.add(mapItem);
    }

    /**
     * Returns the first item whose marker matches, or null after a linear scan finds none.
     */
    public MapItem<?> findComponent(Marker marker) {
        for (MapItem<?> item : mapItems) {
            if (item.isMarker(marker)) {
                return item;
            }
        }
        return null;
    }

    protected final boolean isAreaMarker(Marker marker) {
        return findAreaOverlay(marker) != null;
    }

    /**
     * Removes each circle and marker from the map before emptying both lists, so no drawn overlay
     * is left without an entry in a list.
     */
    private void clearOverlays() {
        for (AreaOverlay overlay : areaOverlays) {
            overlay.circle.remove();
            overlay.marker.remove();
        }
        mapItems.clear();
        areaOverlays.clear();
    }

    /**
     * Compares with Marker.equals and returns the first match, or null.
     */
    protected final AreaOverlay findAreaOverlay(final Marker marker) {
        for (AreaOverlay overlay : areaOverlays) {
            if (overlay.marker.equals(marker)) {
                return overlay;
            }
        }
        return null;
    }

    protected final void openAreaSchedule(AreaItem area) {
        activity.addFragment(UsersScheduleFragment.newInstance(area));
    }

    protected final boolean isActive() {
        return active;
    }

    /**
     * Returns the live list, so changes made by the caller affect the highlighting and the
     * clearing done here.
     */
    protected final ArrayList<AreaOverlay> getAreaOverlays() {
        return areaOverlays;
    }
}
