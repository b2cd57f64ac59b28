/*
 * Lets the current user choose a check-in point by dragging a map around their last known
 * location, then either submits it or opens a sharing screen. onCreate loads the user's cached
 * location, clamps its accuracy into a radius and sets the camera center. Each camera move records
 * the new center, redraws the accuracy circle in a color that depends on whether the center is in
 * range, and starts a reverse-geocode for that point. checkIn checks range, location age, location
 * services and network, in that order, before sending. Fresh locations from the controller arrive
 * in onItemsChanged, which refreshes the location, the circle and the camera.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationItemListener;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.map_components.MarkerFactory;
import com.pelrora.mfamily.ui.map_components.SharingMode;
import com.pelrora.mfamily.ui.notices.Snackbars;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Check In screen. The user can drag the map to adjust the check in point
 * within the accuracy radius of the last known location.
 */
public class CheckInFragment extends FragmentWithMap implements View.OnClickListener, ItemListener, SyncListener {

    /**
     * Matched in onActivityResult: when a result comes back with this code and location is
     * enabled, location gathering restarts through checkInWithPermission.
     */
    public static final int CHECKIN_LOCATION_REQUEST = 9876;

    /**
     * Argument key. newInstance stores from minus one under it, and onCreate reads it back as an
     * index into CheckInMode.modes().
     */
    public static final String FROM = "from";

    private static final String TAG = "CheckInFragment";
    /**
     * These static fields are filled from resources in every onCreate, so all instances share them
     * and they hold whatever the most recently created fragment loaded.
     */
    public static int primaryColor;
    public static int accentDarkColor;
    public static int inRangeFillColor;
    public static int outOfRangeFillColor;
    public static int generalColor;
    public static int strokeWidth;
    /**
     * Chosen in onCreate. ROOT gives the toolbar a menu button instead of a back button, and
     * COMMENT_FOCUSED opens the keyboard on the comment field in updateToolbar.
     */
    private int mode;

    EditText commentField;
    String address;
    /**
     * The check-in point. It starts at the last location and is replaced on every camera change;
     * checkIn and the circle colors measure it against lastLocation.
     */
    LatLng cameraCenter;
    /**
     * Null until the controller has a location for the current user. While it is null, checkIn
     * only starts gathering a location.
     */
    LocationItem lastLocation;
    private Circle accuracyCircle;
    private Context attachedActivity;
    LocationController locationRepository;
    UserManager userRepository;
    private UserItem currentUser;
    private View refreshLocationView;
    AutoDismissDialog progressDialog;
    //accuracy of location provider
    private float radiusMeters = 200;
    /**
     * Shown while waiting for a fresh location and dismissed by onItemsChanged. If its long delay
     * runs out first, its callback shows the couldn't-locate warning.
     */
    AutoDismissDialog locationDialog;
    TextView addressView;

    /**
     * Replaced by a new instance before each execute, so only the latest camera position is being
     * geocoded.
     */
    private ReverseGeocodeTask geocodeTask;

    /**
     * Fetches the controllers in the constructor so they already exist when onCreate and
     * onCreateView use them.
     */
    public CheckInFragment() {
        locationRepository = ControllersProvider.getInstance().getLocationController();
        userRepository = ControllersProvider.getInstance().getUserController();
        geocodeTask = new ReverseGeocodeTask(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    /**
     * from is 1-based and is stored minus one. For example, newInstance(1) stores 0 and selects
     * modes()[0]; a value of 0, or one above the number of modes, makes onCreate throw on the
     * array index.
     */
    public static CheckInFragment newInstance(int from) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        args.putInt(FROM, from - 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        primaryColor = res.getColor(R.color.primary);
        accentDarkColor = res.getColor(R.color.accentDark);
        inRangeFillColor = res.getColor(R.color.primary);
        outOfRangeFillColor = res.getColor(R.color.accent);
        generalColor = res.getColor(R.color.general2);
        strokeWidth = res.getDimensionPixelSize(R.dimen.map_circle_stroke_witdh);

        // Reads the cached location for the current user. When there is none, radiusMeters stays
        // at its default of 200 and cameraCenter stays null until onItemsChanged sets it.
        currentUser = userRepository.getCurrentUser();
        lastLocation = locationRepository.getLocationForUser(currentUser.getNetworkId());
        if (lastLocation != null) {
            setRadius(lastLocation.getAccuracy());
            cameraCenter = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }

        if (locationDialog == null) {
            locationDialog = new TimedDialogBuilder(getActivity())
                    .setIconResId(R.drawable.in_progress)
                    .setAutoDismiss(true)
                    .setCompact(true)
                    .setMessage(getString(R.string.updating_location))
                    .setLongDelay()
                    .setDismissCallback(new Runnable() {
                        @Override
                        public void run() {
                            // Warns only while the fragment is attached and its page is visible,
                            // because getString needs an attached fragment.
                            if (isAdded() && isPageSelected()) {
                                SnackbarHelper.showMessage(getActivity(),
                                        getString(R.string.couldnt_locate_you), 2500,
                                        NoticeType.WARNING, R.id.crouton_layout);
                            }
                        }
                    })
                    .build();
        }

        int from = getArguments().getInt(FROM);
        mode = CheckInMode.modes()[from];
    }

    /**
     * Clamps the radius to the range 200 to 1000 meters. An accuracy of 35 gives 200, 1500 gives
     * 1000, and 450 stays 450.
     */
    private void setRadius(float accuracy) {
        radiusMeters = accuracy;
        if (radiusMeters < 200)
            radiusMeters = 200;
        else if (radiusMeters > 1000)
            radiusMeters = 1000;
    }

    @Override
    public final String getTitle() {
        return AppUtils.getResourceString(R.string.checkin_title);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // The subtitle reads "next" when the user is in more than one circle, because checkIn then
        // opens the sharing screen instead of submitting directly.
        return new ToolbarButtonConfigBuilder()
                .setType(mode == CheckInMode.ROOT ? ToolbarButtonType.MENU : ToolbarButtonType.BACK)
                .setTitle(AppUtils.getResourceString(R.string.checkin_title))
                .setBordered(true)
                .setSubtitle(getString(currentUser.getCircles().size() > 1 ? R.string.next : R.string.done))
                .setSecondaryClickListener(this)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.checkin2_fragment, container, false);
        if (getMapView() != null) {
            getMapView().setPadding(0, 0, 0, 0);
        }

        refreshLocationView = rootView.findViewById(R.id.refresh_location);
        refreshLocationView.setOnClickListener(this);
        addressView = (TextView) rootView.findViewById(R.id.address);

        ImageView userIcon = (ImageView) rootView.findViewById(R.id.icon);
        // Deferred so that the bitmap is built when the subscription starts on the io scheduler,
        // not during onCreateView. The result is set on the main thread.
        Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                return Observable.just(MarkerFactory.createUserBitmap(activity, SharingMode.ACTIVE_LOCATION, currentUser));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userIcon::setImageBitmap);

        commentField = (EditText) rootView.findViewById(R.id.checkin_comment);
        commentField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Enter key and the IME done action trigger a check-in. Returning false
                // leaves the editor's default handling in place.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    checkIn();
                }
                return false;
            }
        });

        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(getActivity())
                    .setIconResId(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setCompact(true)
                    .setAutoDismiss(false)
                    .build();
        }

        mapTypeSwitcher = (ImageView) rootView.findViewById(R.id.map_type_switcher);
        mapTypeSwitcher.setOnClickListener(this);

        // The listeners live as long as the view and are removed in onDestroyView. Without
        // permission, the request uses code 16, which onRequestPermissionsResult answers by
        // starting gathering when permission is granted.
        locationRepository.addItemListener(this);
        locationRepository.addSyncListener(this);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationRepository.gatherDataFrom("checkin screen");
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 16);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any reverse-geocode still pending once the view is gone.
        geocodeTask.cancel(true);
        locationRepository.removeItemListener(this);
        locationRepository.removeSyncListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries positioning the camera on every resume, since play services or the maps may have
        // become ready since the last attempt.
        updateLocationIfReady();
    }

    private void shareLocation(LocationItem locationItem) {
        navigationHost.addFragment(ShareCheckinFragment.newInstance(locationItem));
    }

    @Override
    protected final void onMapStateUpdated() {
        if (getMapView() != null) {
            // Runs on every camera change, for example after the user drags the map.
            getGoogleMap().setOnCameraChangeListener(position -> {
                boolean showWarning = false;
                cameraCenter = position.target;
                // Warns on each move that ends outside the radius. showWarning then also decides
                // whether a missing connection gets its own notice.
                if (lastLocation != null && !isWithinRange(cameraCenter, lastLocation)) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.you_can_precise_your_location),
                            2500, NoticeType.WARNING, R.id.crouton_layout);
                    showWarning = true;
                }

                drawAccuracyCircle();
                // When offline, the address view shows unknown and no geocode starts, so the
                // address field keeps its last value.
                if (!NetworkUtils.isNetworkAvailable(attachedActivity)) {
                    addressView.setText(getString(R.string.unknown_address));
                    if (showWarning) {
                        SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500,
                                NoticeType.WARNING, R.id.crouton_layout);
                    }
                } else {
                    geocodeTask.cancel(true);
                    geocodeTask = new ReverseGeocodeTask(this);
                    geocodeTask.execute(cameraCenter);
                }
                // Acts only while the saved MAP_MODE is 0. Zoom 18 or more shows the type
                // switcher; zoom 17.5, for example, resets the map to normal and hides it. Any
                // other mode leaves both alone.
                if (position.zoom >= 18 && AppPreferences.getInt("MAP_MODE", 0) == 0) {
                    showMapTypeSwitcher();
                } else if (position.zoom < 18 && AppPreferences.getInt("MAP_MODE", 0) == 0) {
                    setMapTypeNormal();
                    hideMapTypeSwitcher();
                }
            });
        }
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0]. The test is
     * inclusive: with radius 200, a center 150 m away is in range and one 250 m away is not.
     */
    private boolean isWithinRange(LatLng center, LocationItem location) {
        float[] results = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, location.getLatitude(),
                location.getLongitude(), results);
        return results[0] <= radiusMeters;
    }

    /**
     * Moves the camera to the last known location and redraws the accuracy circle
     * once play services and the map are available.
     */
    private void updateLocationIfReady() {
        // Stops at the first unmet prerequisite, so the camera moves and the circle is drawn only
        // when services, map initialization and the map view all succeed.
        if (!checkPlayServices()) {
            return;
        }
        if (!initMaps()) {
            return;
        }
        if (getMapView() == null) {
            return;
        }
        moveCameraToLocation();
        drawAccuracyCircle();
    }

    /**
     * Removes the previous circle so that only one is on the map. The circle stays centered on
     * lastLocation while the camera center only changes its colors.
     */
    final void drawAccuracyCircle() {
        if (lastLocation != null && getMapView() != null) {
            if (accuracyCircle != null) {
                accuracyCircle.remove();
            }
            accuracyCircle = getGoogleMap().addCircle(new CircleOptions()
                    .radius(radiusMeters)
                    .center(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    .fillColor(getFillColor())
                    .strokeColor(getStrokeColor())
                    .strokeWidth(strokeWidth));
        }
    }

    private int getStrokeColor() {
        // Dark accent outline when the camera center is outside the radius, primary color
        // otherwise, including when no location is known.
        if (lastLocation != null && !isWithinRange(cameraCenter, lastLocation)) {
            return accentDarkColor;
        } else {
            return primaryColor;
        }
    }

    /**
     * Out of range uses the accent color at alpha 120 of 255, about 47 percent opaque; in range
     * uses primary at alpha 38, about 15 percent.
     */
    private int getFillColor() {
        int color;
        int alpha;
        if (lastLocation != null && !isWithinRange(cameraCenter, lastLocation)) {
            color = outOfRangeFillColor;
            alpha = 120;
        } else {
            color = inRangeFillColor;
            alpha = 38;
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected final void onMapCleared() {
        if (getMapView() != null) {
            getGoogleMap().setOnCameraChangeListener(null);
        }
    }

    /**
     * Zoom level 16. Returns null when no location is known, and moveCameraToLocation then leaves
     * the camera where it is.
     */
    private CameraUpdate buildCameraUpdate() {
        if (lastLocation != null) {
            LatLng ll = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            return CameraUpdateFactory.newLatLngZoom(ll, 16);
        }
        return null;
    }

    final void moveCameraToLocation() {
        if (getMapView() != null) {
            CameraUpdate cu = buildCameraUpdate();
            if (cu != null) {
                getGoogleMap().moveCamera(cu);
            }
        }
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();

        // Resize mode makes the layout shrink to fit the keyboard. The keyboard request is posted
        // to the handler, so it runs after the current message is handled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mode == CheckInMode.COMMENT_FOCUSED) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showKeyboard(commentField);
                }
            });
        }
        updateLocationIfReady();
    }

    @Override
    protected final void onMapPrepare() {
        // Scrolling and zooming are allowed for picking a point, while rotation and tilt are
        // turned off.
        UiSettings settings = getGoogleMap().getUiSettings();
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
    }

    @Override
    public final void onLoadEnd() {
        super.onLoadEnd();
        // Clears the comment left from a previous visit.
        if (commentField != null) {
            commentField.setText("");
        }
    }

    /**
     * User-recoverable errors show the Play services error dialog and other errors show a toast.
     * Either way the method returns false, so updateLocationIfReady stops.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(attachedActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showPlayServicesError(resultCode);
            } else {
                Toast.makeText(attachedActivity, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }

        return true;
    }

    private void showPlayServicesError(int resultCode) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 34347878, null);
        dialog.show();
    }

    /**
     * @return true - if looks like everything is ok..., false - if definitely not..
     */
    private boolean initMaps() {
        // initialize returns a status code, and 0 equals ConnectionResult.SUCCESS.
        return MapsInitializer.initialize(attachedActivity) == 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // First recenters the camera on the known location, then asks for a new one. A new
            // location comes back through onItemsChanged.
            case R.id.refresh_location: {
                moveCameraToLocation();
                boolean permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (permission) {
                    locationRepository.gatherDataFrom("checkin screen");
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 16);
                }
            }
            break;
            case R.id.second_action_text:
                checkIn();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHECKIN_LOCATION_REQUEST) {
            if (locationRepository.isLocationEnabled()) {
                checkInWithPermission();
            }
        }
    }

    /**
     * Works only with cached data and never waits for a location. When a new location has to be
     * gathered, it returns without sending, and the user must check in again after onItemsChanged
     * updates the map.
     */
    final void checkIn() {
        if (lastLocation != null) {
            if (!isWithinRange(cameraCenter, lastLocation)) {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.you_can_precise_your_location),
                        2500, NoticeType.WARNING, R.id.crouton_layout);
                return;
            }
            // if location is older than 5 minutes, update location
            long timestamp = lastLocation.getTimestamp();
            // The timestamp is in seconds, so now minus 300000 ms is converted to seconds. If now
            // is 1,000,000 s, the threshold is 999,700, and a location stamped 999,600 counts as
            // stale.
            boolean needToUpdateLocation = timestamp < (System.currentTimeMillis() - 300000L) / 1000L;
            if (needToUpdateLocation) {
                if (!locationRepository.isLocationEnabled()) {
                    showLocationSettingsDialog();
                    return;
                }
                checkInWithPermission();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(attachedActivity)) {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500,
                        NoticeType.WARNING, R.id.crouton_layout);
                return;
            } else {
                LocationItem checkIn = buildLocationItem(cameraCenter);
                // With several circles, the item goes to the sharing screen; with one or none, it
                // is submitted to every circle the user belongs to.
                if (currentUser.getCircles().size() > 1) {
                    shareLocation(checkIn);
                } else {
                    submitCheckIn(checkIn);
                }
            }
        } else {
            // this case when we don't know last location
            if (!locationRepository.isLocationEnabled()) {
                showLocationSettingsDialog();
                return;
            }
            checkInWithPermission();
        }
    }

    private void submitCheckIn(final LocationItem checkIn) {
        // The visible progress dialog blocks a second submit while one is already in flight.
        if (progressDialog.isShowing()) {
            return;
        }

        if (checkIn != null) {
            progressDialog.show();
            sendCheckIn(checkIn);
        }
    }

    private void sendCheckIn(final LocationItem checkIn) {
        new StringBuilder("sendCheckInInternal ").append(checkIn);
        // Copies the user's circles into a set, so each circle id is added once.
        HashSet circleIds = new HashSet<>(currentUser.getCircles());
        checkIn.addCircleIds(circleIds);
        locationRepository.sendCheckin(checkIn, new LocationItemListener() {
            @Override
            public void onLocationItem(LocationItem locationItem) {
                FlurryAgent.logEvent("Check In Successful ");
                // View work is posted to the handler and skipped when the fragment is detached or
                // its page is not selected.
                handler.post(() -> {
                    if (!isAdded() || !isPageSelected()) {
                        return;
                    }
                    progressDialog.dismiss();
                    SnackbarHelper.showMessage(activity,
                            getString(R.string.successful_checkin),
                            2500, NoticeType.INFO, R.id.crouton_layout);
                    // Stores the circle ids from the item the controller returned, not from the
                    // item that was sent.
                    AppPreferences.setLastCheckInCircleIds(locationItem.getCircleIds());
                    navigationHost.switchScreen(Screen.MY_FAMILY, false);
                });
            }

            @Override
            public void onError(String msg) {
                // Errors are dropped unless the page is selected; otherwise CheckInErrorRunnable
                // handles them on the handler.
                if (!isPageSelected()) {
                    return;
                }
                handler.post(new CheckInErrorRunnable(CheckInFragment.this, msg));
            }
        });
    }

    /**
     * Without permission it requests it and returns; on grant, onRequestPermissionsResult starts
     * gathering without showing locationDialog.
     */
    private void checkInWithPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 16);
            return;
        }
        locationDialog.show();
        locationRepository.gatherDataFrom("checkin screen");
    }

    private void showLocationSettingsDialog() {
        // The positive button is handled by CheckInLocationSettingsClickListener, and the negative
        // button only closes the dialog.
        new DialogBuilder(getActivity())
                .setTitle(R.string.unable_to_checkin)
                .setPositiveText(R.string.go_to_settings)
                .setNegativeText(R.string.close)
                .setContent(getString(R.string.try_turning_location_services))
                .setPositiveListener(new CheckInLocationSettingsClickListener(this)).build().show();
    }

    /**
     * Uses the camera center, the current time in seconds, the current address field and the
     * trimmed comment. The list starts empty, and sendCheckIn adds the circle ids.
     */
    private LocationItem buildLocationItem(LatLng latLng) {
        return new LocationItem(
                latLng.latitude, latLng.longitude, AppPreferences.getCurrentTimeSeconds(), 0,
                address, currentUser.getNetworkId(), LocationItem.GeoType.CHECKIN,
                commentField.getText().toString().trim(), new ArrayList());
    }

    @Override
    public final void onError(int code, String msg, Bundle info) {
    }

    @Override
    public final void onSuccess(Bundle info) {
        // Only while the page is selected, this dismisses the progress dialog and shows the
        // no-connection warning, after checking that the fragment is still attached.
        if (isPageSelected()) {
            handler.post(() -> {
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection),
                        2500, NoticeType.WARNING, R.id.crouton_layout);
            });
        }
    }

    @Override
    public final void onItemsChanged(final List items, Bundle info) {
        // Reacts only when the changed items include the current user's id.
        if (AppUtils.containsUserId(items, userRepository.getCurrentUser().getNetworkId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }

                    // Resets cameraCenter to the new location so the circle is drawn in its
                    // in-range colors. setRadius runs before drawAccuracyCircle so the circle uses
                    // the new accuracy.
                    lastLocation = locationRepository.getLocationForUser(userRepository.getCurrentUser().getNetworkId());
                    cameraCenter = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    setRadius(lastLocation.getAccuracy());
                    drawAccuracyCircle();
                    moveCameraToLocation();
                    locationDialog.dismiss();
                }
            });
        }
    }

    @Override
    public final void onSyncFinished(Bundle info) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 16 matches every permission request this fragment makes.
            case 16: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationRepository.gatherDataFrom("checkin screen");
                } else {
                    // shouldShowRequestPermissionRationale returns false after a permanent denial,
                    // so the snackbar then tells the user that the location permission is
                    // required.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        View rootView = getView();
                        if (rootView != null) {
                            Snackbars.makeSnackbar(rootView, getString(R.string.snackbar_requires_permission_location)).show();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected final boolean isSavedMapModeEnabled() {
        return true;
    }
}
