/*
 * Lets the user set a center, a radius and a name for an area alert on a map, then either saves an
 * edited area or passes a new one on to UsersScheduleFragment. The map only pans: the first camera
 * change after the map is ready moves to center, and each later one updates center and, unless
 * shouldSearchAddress suppresses it, starts a reverse geocode that fills the location name.
 * Tapping the location name slides into a search mode, where debounced text changes start
 * autocomplete or nearby-place lookups whose results fill PlaceListAdapter; picking one recenters
 * the map and slides the inputs back. The five radius buttons index parallel tables of radii and
 * zoom levels that onAttach picks by unit system. Location refreshes arrive through onItemsChanged
 * and recenter the map.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.PlaceResult;
import com.pelrora.mfamily.chat.PlaceSelectionListener;
import com.pelrora.mfamily.chat.ResultsListener;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.ErrorHandler;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.ItemClickListener2;
import com.pelrora.mfamily.ui.adapters.PlaceListAdapter;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2;
import com.pelrora.mfamily.ui.adapters.listitem.PlaceType;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;
import com.pelrora.mfamily.ui.map_components.NotificationMapCircle;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as its own click, sync, location-item, search-result and list-item listener, so every
 * callback below runs against this fragment's shared fields (center, zoomIndex, searchMode,
 * shouldSearchAddress).
 */
public class EditAreaPlaceFragment extends FragmentWithMap implements View.OnClickListener, ItemListener, SyncListener, ResultsListener, ItemClickListener2 {

    private static final String TAG = "EditAreaPlaceFragment";

    /**
     * Debounce delay for search requests: each keystroke cancels the pending task and reschedules
     * it, so only the last edit within this window reaches the location controller.
     */
    static int SEARCH_DELAY_MS = 1000;

    private static final String AREA_TAG = "area";

    private static final String EDIT_MODE_TAG = "mode";

    private static final String LOCATION_TAG = "location";

    /**
     * This key and the four below are the saved-state keys written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String CAMERA_ZOOM_IDX_TAG = "CAMERA_ZOOM_IDX_TAG";

    private static final String CAMERA_POSITION_TAG = "CAMERA_POSITION_TAG";

    private static final String IS_ADDRESS_FROM_FOURSQUARE_TAG = "IS_ADDRESS_FROM_FOURSQUARE";

    private static final String SHOULD_SEARCH_ADDRESS_TAG = "SHOULD_SEARCH_ADDRESS";

    private static final String LAST_KNOWN_PLACE_NAME = "LAST_KNOWN_PLACE_NAME";

    private static final String FROM = "from";

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int GOOGLE_PLAY_RQ_CODE = 3817;

    /**
     * Base camera zoom for each radius slot, index-aligned with metricRadii; the global-layout
     * listener adds a size-dependent shift to produce zoomValues.
     */
    private final float metricZoomLevels[] = {
            15.2f,
            13.45f,
            12.47f,
            11.45f,
            10.16f
    };

    /**
     * Same as metricZoomLevels except slots 2 and 3, which match the different imperial radii at
     * those indexes.
     */
    private final float imperialZoomLevels[] = {
            15.2f,
            13.45f,
            12.8f,
            11.8f,
            10.16f
    };

    /**
     * End padding given to the location name field while search mode is on and reset to 0 when it
     * ends.
     */
    private int locationNamePaddingEnd = 0;


    LocationController locationService = ControllersProvider.getInstance().getLocationController();

    private AreaController areaService = ControllersProvider.getInstance().getAreaController();

    private UserManager accountService = ControllersProvider.getInstance().getUserController();

    private Context context;

    private View searchResultsContainer;

    private LatLng center;

    /**
     * Set only in onAttach from the DISTANCE_UNITS preference; onCreate relies on it being set
     * before it runs.
     */
    private UnitSystem unitSystem;

    /**
     * Identifies index of area zoom level
     */
    int zoomIndex = -1;

    /**
     * Points at metricRadii or imperialRadii, as chosen in onAttach; radii[zoomIndex] is the
     * radius stored in the area.
     */
    private int[] radii;
    private int[] metricRadii = new int[]{150, 500, 1000, 2000, 5000};
    private int[] imperialRadii = new int[]{150, 500, 800, 1600, 5000};

    private AreaItem area;

    /**
     * When false, the next later camera change skips the reverse geocode and then sets this back
     * to true, so a move made by the code does not overwrite a name already shown.
     */
    private boolean shouldSearchAddress;

    ViewGroup zoomComponent;

    private TextView oneHundredFiftyMetresView;

    private TextView fiveHundredMetresView;

    private TextView kmView;

    private TextView twoKmView;

    private TextView fiveKmView;

    private EditText areaNameEdit;

    float[] zoomLevels;

    /**
     * Final zoom per radius slot, filled once the map circle has been laid out; all entries are 0
     * until then.
     */
    float[] zoomValues = new float[5];

    private boolean editMode;

    /**
     * True while the search overlay is shown; it changes the toolbar, enables adapter filtering
     * and lookups in the text watcher, and blocks reverse geocoding and location recentering.
     */
    boolean searchMode = false;

    private View inputsLayout;

    private int searchViewPadding;

    private AutoDismissDialog progressDialog;

    /**
     * Guards the edit-mode save against a second submit while updateArea is running; it is reset
     * only on error or when the view is recreated.
     */
    private boolean saving;

    /**
     * Makes the Play services check and the initial camera move happen on the first camera change
     * only.
     */
    private boolean googlePlayChecked;

    NotificationMapCircle mapCircle;

    TextInputLayout nameInputLayout;

    //region Address suggestions
    private EditAreaReverseGeocodeTask geocodeTask = new EditAreaReverseGeocodeTask(this);

    private boolean addressFromFoursquare = false;

    /**
     * Name restored into the location field when search mode ends; it comes from the area's
     * address, saved state, or the last picked place.
     */
    String lastKnownPlaceName;

    private View locationNameLayout;
    EditText locationNameEdit;

    View searchClose;
    View noResultsLayout;

    PlaceListAdapter adapter;

    RecyclerView searchResults;

    private AutoDismissDialog updatingLocationDialog;

    private String from;

    /**
     * Both runnables are built in onCreate and posted with a delay by the location name text
     * watcher.
     */
    Runnable searchAddressTask;

    Runnable searchNearbyTask;

    //endregion

    public static EditAreaPlaceFragment newInstance(AreaItem areaItem, boolean editMode, LatLng initialLocation) {
        // Delegates with a null origin, which is passed through unchanged to
        // UsersScheduleFragment.
        return newInstance(areaItem, editMode, initialLocation, null);
    }

    /**
     * Packs the arguments that onCreate reads back; initialLocation is used only when center was
     * not already set.
     */
    public static EditAreaPlaceFragment newInstance(AreaItem areaItem, boolean editMode, LatLng initialLocation, String from) {
        EditAreaPlaceFragment fragment = new EditAreaPlaceFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(AREA_TAG, areaItem);
        arguments.putBoolean(EDIT_MODE_TAG, editMode);
        arguments.putParcelable(LOCATION_TAG, initialLocation);
        arguments.putString(FROM, from);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
        // Value 1 selects imperial units; any other stored value, including the default 0, selects
        // metric.
        int unitSystemIdx = AppPreferences.getInt("DISTANCE_UNITS", 0);
        if (unitSystemIdx == 1) {
            unitSystem = UnitSystem.IMPERIAL;
            zoomLevels = imperialZoomLevels;
            radii = imperialRadii;
        } else {
            unitSystem = UnitSystem.METRIC;
            zoomLevels = metricZoomLevels;
            radii = metricRadii;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();

        // Built only once, so a second onCreate on the same instance keeps the existing dialog.
        if (progressDialog == null) progressDialog = new TimedDialogBuilder(getActivity())
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build();

        searchViewPadding = resources.getDimensionPixelOffset(R.dimen.search_view_padding);

        Bundle arguments = getArguments();
        if (arguments != null) {

            area = arguments.getParcelable(AREA_TAG);
            editMode = arguments.getBoolean(EDIT_MODE_TAG);
            from = arguments.getString(FROM);

            // Keeps a center already held by this instance instead of resetting it to the
            // argument.
            if (center == null)
                center = arguments.getParcelable(LOCATION_TAG);

            if (area != null) {
                // Maps the stored radius back to its button slot. If the radius is only in the
                // other unit's table, that table supplies the slot; for example, metric units with
                // radius 800 miss in metricRadii and find index 2 in imperialRadii. A radius in
                // neither table leaves a negative value, which the check below turns into 0.
                zoomIndex = Arrays.binarySearch(radii, area.getRadius());
                if (zoomIndex < 0) {
                    zoomIndex = Arrays.binarySearch(unitSystem == UnitSystem.IMPERIAL ? metricRadii : imperialRadii, area.getRadius());
                }
            }
        }

        if (savedInstanceState != null) {
            addressFromFoursquare = savedInstanceState.getBoolean(IS_ADDRESS_FROM_FOURSQUARE_TAG, false);
            // Saved state wins over the arguments; without it, an address search is needed only
            // when the area has no stored address.
            shouldSearchAddress = savedInstanceState.getBoolean(SHOULD_SEARCH_ADDRESS_TAG, true);
            lastKnownPlaceName = savedInstanceState.getString(LAST_KNOWN_PLACE_NAME, "");
            center = savedInstanceState.getParcelable(CAMERA_POSITION_TAG);
            // Read with the int default of 0 when the key is absent.
            zoomIndex = savedInstanceState.getInt(CAMERA_ZOOM_IDX_TAG);
        } else {
            shouldSearchAddress = area == null || TextUtils.isEmpty(area.getAddress());
            lastKnownPlaceName = shouldSearchAddress ? "" : area.getAddress();
        }

        if (zoomIndex < 0) zoomIndex = 0;

        locationNamePaddingEnd = resources.getDimensionPixelOffset(R.dimen.edit_alert_location_name_padding_end);

        // Checks connectivity when the task runs, not when it is scheduled; without a connection a
        // warning is posted to handler and no request is sent.
        searchAddressTask = () -> {
            // The autocomplete query is read from the field when the task runs, so it always uses
            // the latest text.
            if (!AppForegroundTracker.getInstance().isConnected())
                handler.post(() -> {
                    if (isAdded())
                        SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                });
            else
                locationService.autocompletePredictions(locationNameEdit.getText().toString(), this);
        };
        searchNearbyTask = () -> {
            if (!AppForegroundTracker.getInstance().isConnected())
                handler.post(() -> {
                    if (isAdded())
                        SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                });
            else
                locationService.getCurrentPlace(this);
        };
        // Panning mode keeps the map layout unresized while the keyboard is open; search mode
        // switches to resize.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Auto-dismisses after a long delay and then runs LocationNotFoundRunnable; onItemsChanged
        // dismisses it earlier when the refreshed location arrives.
        if (updatingLocationDialog == null)
            updatingLocationDialog = new TimedDialogBuilder(getActivity())
                    .setIconResId(R.drawable.in_progress)
                    .setAutoDismiss(true)
                    .setCompact(true)
                    .setMessage(getString(R.string.updating_location))
                    .setLongDelay()
                    .setDismissCallback(new LocationNotFoundRunnable(this))
                    .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.edit_area_place_fragment, container, false);

        // Clears a save guard left over from an earlier view of this instance.
        saving = false;

        inputsLayout = contentView.findViewById(R.id.inputs_layout);

        View refreshLocation = contentView.findViewById(R.id.refresh_location);
        refreshLocation.setOnClickListener(this);

        locationNameEdit = contentView.findViewById(R.id.edit_alert_location_name);
        locationNameEdit.setText(lastKnownPlaceName);

        nameInputLayout = contentView.findViewById(R.id.alert_name_input);

        areaNameEdit = contentView.findViewById(R.id.edit_area_alert_name);
        if (area != null) {
            areaNameEdit.setText(area.getName());
        }

        zoomComponent = contentView.findViewById(R.id.zoom_component);

        googlePlayChecked = false;

        locationNameLayout = contentView.findViewById(R.id.edit_alert_location_name_layout);
        searchClose = contentView.findViewById(R.id.search_close);

        noResultsLayout = contentView.findViewById(R.id.no_results_layout);

        View searchOnTheMap = contentView.findViewById(R.id.search_on_the_map);
        searchOnTheMap.setOnClickListener(this);

        searchResultsContainer = contentView.findViewById(R.id.search_results_container);

        mapCircle = contentView.findViewById(R.id.map_circle);
        // Runs once after the first layout, when the circle size is known, to compute zoomValues
        // and then apply the current zoomIndex.
        mapCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int usableHeight = mapCircle.getHeight() - mapCircle.getPaddingTop() - mapCircle.getPaddingBottom();
                int usableWidth = mapCircle.getWidth();
                // The smaller usable side of the circle in dp, divided by 215, is added to every
                // base zoom. For example, 430 dp gives a shift of 2, so the 150 slot zooms to
                // 17.2.
                float pxInDp = Math.min(usableWidth, usableHeight) / getResources().getDisplayMetrics().density;
                float zoomLevelShift = pxInDp / 215f;
                for (int i = 0; i < zoomValues.length; i++) {
                    zoomValues[i] = zoomLevels[i] + zoomLevelShift;
                }
                // Applies the restored or argument-derived slot; highlighting the button and
                // moving the camera need zoomValues to be filled first.
                switch (zoomIndex) {
                    case 1:
                        selectRadius500m();
                        break;
                    case 2:
                        selectRadius1km();
                        break;
                    case 3:
                        selectRadius2km();
                        break;
                    case 4:
                        selectRadius5km();
                        break;
                    case 0:
                    default:
                        selectRadius150m();
                        break;
                }
            }
        });
        View mapLayout = contentView.findViewById(R.id.edit_area_map_layout);
        // After layout, restricts the map to scrolling and sets top padding from the zoom bar and
        // circle offset, so the map center falls inside the drawn circle.
        mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getGoogleMap() != null) {
                    getGoogleMap().getUiSettings().setAllGesturesEnabled(false);
                    getGoogleMap().getUiSettings().setScrollGesturesEnabled(true);
                    getGoogleMap().setPadding(0, mapLayout.getTop() + zoomComponent.getBottom() - mapCircle.getCircleOffset(), 0, mapCircle.getPaddingBottom());
                }
            }
        });

        oneHundredFiftyMetresView = contentView.findViewById(R.id.one_hundred_and_fifty_metres);
        fiveHundredMetresView = contentView.findViewById(R.id.five_hundred_metres);
        kmView = contentView.findViewById(R.id.km);
        twoKmView = contentView.findViewById(R.id.two_km);
        fiveKmView = contentView.findViewById(R.id.five_km);

        // Only the labels change for imperial units; the click targets and slot order stay the
        // same.
        if (unitSystem == UnitSystem.IMPERIAL) {
            oneHundredFiftyMetresView.setText(R.string.one_hundred_and_fifty_metres_imperial);
            fiveHundredMetresView.setText(R.string.five_hundred_metres_imperial);
            kmView.setText(R.string.one_kilometer_imperial);
            twoKmView.setText(R.string.two_kilometers_imperial);
            fiveKmView.setText(R.string.five_kilometers_imperial);
        }

        oneHundredFiftyMetresView.setOnClickListener(this);
        fiveHundredMetresView.setOnClickListener(this);
        kmView.setOnClickListener(this);
        twoKmView.setOnClickListener(this);
        fiveKmView.setOnClickListener(this);

        locationNameEdit.setOnTouchListener(new MapTouchListener(this));

        locationNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling both tasks before rescheduling debounces typing, and stops a nearby
                // search and an autocomplete from both being queued.
                handler.removeCallbacks(searchAddressTask);
                handler.removeCallbacks(searchNearbyTask);
                if (searchMode) {
                    // Filters the results already shown right away, while the network lookup waits
                    // for the delay.
                    adapter.filter(s);
                    if (TextUtils.isEmpty(s)) {
                        // Empty text means a nearby-place search, which needs location permission;
                        // otherwise permission is asked with code 17 and
                        // onRequestPermissionsResult runs the search once granted.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handler.postDelayed(searchNearbyTask, SEARCH_DELAY_MS);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    17);
                        }
                    } else {
                        handler.postDelayed(searchAddressTask, SEARCH_DELAY_MS);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        areaNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the name error once any text is typed; validateName sets it again on save
                // if the name is empty.
                if (!TextUtils.isEmpty(s)) {
                    nameInputLayout.setErrorEnabled(false);
                    nameInputLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClose.setOnClickListener(new EditAreaActionClickListener(this));

        searchResults = contentView.findViewById(R.id.search_results);
        searchResults.setLayoutManager(new LinearLayoutManager(activity));
        searchResults.addItemDecoration(new DividerItemDecoration(activity, R.drawable.grey_list_divider, (byte) 0));
        // Places the results panel just past the usable height so it starts off screen and
        // startSearch slides it in.
        searchResultsContainer.setY(DeviceUtils.getUsableHeight(activity));

        // Gives the adapter the current user's stored location; onItemsChanged updates it after a
        // refresh.
        LocationItem location = locationService.getLocationForUser(accountService.getCurrentUser().getNetworkId());
        adapter = new PlaceListAdapter(activity, new ArrayList<>(), this, location);
        searchResults.setAdapter(adapter);
        // Toggles the no-results view on each full data change from the adapter.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItems().isEmpty()) {
                    noResultsLayout.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                } else {
                    noResultsLayout.setVisibility(View.GONE);
                    searchResults.setVisibility(View.VISIBLE);
                }
                super.onChanged();
            }
        });

        // Both listeners are removed in onDestroyView, matching the view's lifetime.
        areaService.addSyncListener(this);

        locationService.addItemListener(this);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop.
        locationService.connectClient();
    }

    @Override
    public void onStop() {
        super.onStop();
        locationService.disconnectClient();
    }

    /**
     * Enters search mode on the finger-up part of a tap, and only when it is not already active.
     * Always returns false.
     */
    boolean startSearch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !searchMode) {
            // Set before the text is cleared below, so the watcher sees search mode and starts a
            // nearby search for the empty field.
            searchMode = true;
            refreshToolbar();
            // Moves the inputs up so the location field's top sits searchViewPadding below the
            // top, with the results panel placed just under the field.
            float inputsLayoutTranslationY = -(locationNameLayout.getTop() - searchViewPadding);
            float searchResultsY = locationNameLayout.getHeight() + searchViewPadding;
            ObjectAnimator inputsHide = ObjectAnimator.ofFloat(inputsLayout, "translationY", inputsLayoutTranslationY);
            ObjectAnimator resultsShow = ObjectAnimator.ofFloat(searchResultsContainer, "y", searchResultsY);
            if (AppUtils.isRtl()) {
                locationNameEdit.setPaddingRelative(
                        locationNameEdit.getPaddingStart(),
                        locationNameEdit.getPaddingTop(),
                        locationNamePaddingEnd,
                        locationNameEdit.getPaddingBottom());
            } else {
                locationNameEdit.setPadding(
                        locationNameEdit.getPaddingLeft(),
                        locationNameEdit.getPaddingTop(),
                        locationNamePaddingEnd,
                        locationNameEdit.getPaddingBottom());
            }

            ViewGroup.LayoutParams layoutParams;
            layoutParams = searchResultsContainer.getLayoutParams();
            // Stretches the results panel from its new top to the bottom of the usable height.
            layoutParams.height = (int) (DeviceUtils.getUsableHeight(activity) - searchResultsY);
            searchResultsContainer.setLayoutParams(layoutParams);

            searchClose.setVisibility(View.VISIBLE);
            ObjectAnimator closeShow = ObjectAnimator.ofFloat(searchClose, "alpha", 1);
            AnimatorSet inputSetAnimator = new AnimatorSet();
            inputSetAnimator.playTogether(inputsHide, resultsShow, closeShow);
            inputSetAnimator.start();
            // Resize mode lets the results panel shrink above the keyboard while typing.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            locationNameEdit.setText("");
        }
        return false;
    }

    /**
     * Setting the text fires the watcher, so in search mode this also schedules a nearby search.
     */
    void clearLocationName() {
        locationNameEdit.setText("");
    }

    @Override
    protected void onMapStateUpdated() {
        if (getGoogleMap() != null) {
            // The first camera change only checks Play services, initializes maps and jumps to
            // center at the slot zoom, then returns. Later changes track the camera target as
            // center and may start a reverse geocode.
            getGoogleMap().setOnCameraChangeListener(cameraPosition -> {
                if (!googlePlayChecked) {
                    googlePlayChecked = true;
                    boolean playServicesAvailable = true;
                    int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                    if (errorCode != ConnectionResult.SUCCESS) {
                        playServicesAvailable = false;
                        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), GOOGLE_PLAY_RQ_CODE, null);
                            errorDialog.show();
                        } else {
                            Toast.makeText(context, "This device is not supported.", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Initialization is only tried when Play services are available; the initial
                    // camera move needs both to succeed and a known center.
                    boolean mapsInitializedSuccessfully = playServicesAvailable && MapsInitializer.initialize(context) == ConnectionResult.SUCCESS;

                    if (playServicesAvailable && mapsInitializedSuccessfully) {
                        if (center != null && getGoogleMap() != null)
                            getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(center, zoomValues[zoomIndex], 0, 0)));
                    }
                    return;
                }

                center = cameraPosition.target;
                // Warns about missing network but still goes on, so the geocode below may still be
                // started.
                if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                }
                if (shouldSearchAddress) {
                    if (addressFromFoursquare) {
                        addressFromFoursquare = false;
                    }
                }

                if (isAdded()) {
                    // Starts a reverse geocode only when allowed and not searching, cancelling any
                    // task still in flight.
                    if (shouldSearchAddress && !searchMode) {
                        addressFromFoursquare = false;
                        geocodeTask.cancel(true);
                        geocodeTask = new EditAreaReverseGeocodeTask(this);
                        geocodeTask.execute(cameraPosition.target);
                    }
                }
                // A skipped geocode is skipped once: the next camera change searches again.
                if (!shouldSearchAddress) {
                    shouldSearchAddress = true;
                }
            });
        }
    }

    @Override
    protected void onMapCleared() {
        // Clears the listener set in onMapStateUpdated.
        getGoogleMap().setOnCameraChangeListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a geocode that would otherwise finish against a destroyed view.
        geocodeTask.cancel(true);
        areaService.removeSyncListener(this);
        locationService.removeItemListener(this);
    }

    @Override
    protected void onMapPrepare() {
        // Only scrolling is enabled; zoom comes from the radius buttons.
        UiSettings uiSettings = getGoogleMap().getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    @Override
    public String getTitle() {
        // A new alert has no area yet, so a fixed title is shown.
        if (area == null) {
            return getString(R.string.new_alert);
        }
        return area.getName();
    }

    @Override
    public FlagsBase getToolbarConfig() {
        ToolbarButtonConfigBuilder builder = new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .setSecondaryClickListener(this);
        // Search mode shows only the back button; otherwise the secondary action reads Save in
        // edit mode and Next when creating.
        if (!searchMode) {
            boolean bordered = true;
            if (editMode) {
                builder.setBordered(bordered).setSubtitle(getString(R.string.save));
            } else {
                builder.setBordered(bordered)
                        .setSubtitle(getString(R.string.next));
            }
        }
        return builder.build();
    }

    /**
     * Returns true when the name is invalid (empty) and shows the error on the input; false means
     * the name can be used.
     */
    private boolean validateName(String name) {
        if (TextUtils.isEmpty(name)) {
            nameInputLayout.setErrorEnabled(true);
            nameInputLayout.setError(getString(R.string.wrong_alert_name));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        String areaName;
        switch (v.getId()) {
            case R.id.one_hundred_and_fifty_metres:
                selectRadius150m();
                break;
            case R.id.five_hundred_metres:
                selectRadius500m();
                break;
            case R.id.km:
                selectRadius1km();
                break;
            case R.id.two_km:
                selectRadius2km();
                break;
            case R.id.five_km:
                selectRadius5km();
                break;
            // Primary action: saves in edit mode, or builds a new area and moves on when creating.
            case R.id.second_action_text:
                if (editMode) {
                    if (!saving) {
                        areaName = areaNameEdit.getText().toString().trim();
                        if (!validateName(areaName)) {
                            String locationName = locationNameEdit.getText().toString();
                            // The loading placeholder is not a real address, so it is stored as
                            // null.
                            if (getString(R.string.loading).equals(locationName)) {
                                locationName = null;
                            }
                            area.setAddress(locationName);
                            area.setName(areaName);
                            // Coordinates are rounded to six decimals and the radius comes from
                            // the selected slot, so both paths store the same precision.
                            area.setLongitude(AreaController.roundToSixDecimals(center.longitude));
                            area.setLatitude(AreaController.roundToSixDecimals(center.latitude));
                            area.setRadius(radii[zoomIndex]);

                            saving = true;

                            // Copies the active flag from the stored copy so the update does not
                            // change it.
                            AreaItem restoreItem = areaService.findByNetworkId(area.getNetworkId());
                            if (restoreItem != null) {
                                area.setActive(restoreItem.isActive());
                            }

                            progressDialog.show();
                            // Results arrive on the main thread; each callback checks isAdded
                            // before touching views or navigation.
                            ControllersProvider.getInstance().getAreaController().updateArea(area)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        if (isAdded()) {
                                            progressDialog.dismiss();

                                            new TimedDialogBuilder(getActivity())
                                                    .setIconResId(R.drawable.popup_check)
                                                    .setMessage(getString(R.string.location_alert_updated))
                                                    .setCompact(false)
                                                    .setAutoDismiss(true)
                                                    .build()
                                                    .show();

                                            // Uses the same slot index into the ImageHelper zoom
                                            // table as the chosen radius.
                                            ImageHelper.loadStaticMap(getContext(), area.getLatitude(), area.getLongitude(), ImageHelper.zoomLevels[zoomIndex]);

                                            // Opens the alerts list, with different arguments for
                                            // areas made from a popular place, and then goes back.
                                            navigationHost.openScreen(Screen.LOCATION_ALERTS,
                                                    area.isGeneratedFromPopularPlace() ?
                                                            LocationAlertsFragment.newInstance(false, true, -1L) :
                                                            LocationAlertsFragment.newInstance(false));
                                            navigationHost.goBack();
                                        }
                                    }, e -> {
                                        saving = false;
                                        if (isAdded()) {
                                            progressDialog.dismiss();
                                            ErrorHandler.showErrorDialog(getActivity(), e);
                                        }
                                    });
                        }
                    }
                } else {
                    areaName = areaNameEdit.getText().toString().trim();
                    if (!validateName(areaName)) {
                        String locationName = locationNameEdit.getText().toString();
                        if (getString(R.string.loading).equals(locationName)) {
                            locationName = null;
                        }
                        // A new area needs a center; without one, the code asks for a location fix
                        // instead of creating the area.
                        if (center != null) {
                            double latitude = AreaController.roundToSixDecimals(center.latitude);
                            double longitude = AreaController.roundToSixDecimals(center.longitude);
                            area = new AreaItem(
                                    areaName,
                                    locationName,
                                    latitude,
                                    longitude,
                                    radii[zoomIndex],
                                    new ArrayList<>(),
                                    true,
                                    area == null ? 0L : area.getPopularPlaceId());
                            navigationHost.addFragment(UsersScheduleFragment.newInstanceFrom(area, false, from));
                        } else {
                            // With location services off, a dialog offers settings and the save
                            // attempt ends here.
                            if (!locationService.isLocationEnabled()) {
                                new DialogBuilder(getActivity())
                                        .setPositiveText(R.string.go_to_settings)
                                        .setNegativeText(R.string.close)
                                        .setContent(getString(R.string.try_turning_location_services))
                                        .setPositiveListener(new EditAreaLocationSettingsClickListener(this))
                                        .build()
                                        .show();
                                return;
                            }
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                updatingLocationDialog.show();
                                Bundle extras = new Bundle();
                                extras.putBoolean("REFRESH_LOCATION", true);
                                // The REFRESH_LOCATION extra marks this request so onItemsChanged
                                // recenters the map when the new location arrives.
                                locationService.gatherData2(null, extras, "create area", null);
                            } else {
                                // Code 15 makes onRequestPermissionsResult run the same location
                                // refresh once permission is granted.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        15);
                            }
                        }
                    }
                }
                break;
            case R.id.refresh_location:
                // Refreshes the location without the progress dialog, unlike the create path.
                if (!locationService.isLocationEnabled()) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.location_services_disabled), 2500, NoticeType.WARNING);
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("REFRESH_LOCATION", true);
                        locationService.gatherData2(null, extras, "create area", null);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                15);
                    }
                }
                break;
            // Leaves search mode without picking a place, restoring the last known name.
            case R.id.search_on_the_map:
                AppUtils.hideKeyboard(activity);
                hideSearch();
                break;
        }
    }

    void selectRadius150m() {
        highlightZoomButton(oneHundredFiftyMetresView);
        setZoomIndex(0);
    }

    void selectRadius500m() {
        highlightZoomButton(fiveHundredMetresView);
        setZoomIndex(1);
    }

    void selectRadius1km() {
        highlightZoomButton(kmView);
        setZoomIndex(2);
    }

    void selectRadius2km() {
        highlightZoomButton(twoKmView);
        setZoomIndex(3);
    }

    void selectRadius5km() {
        highlightZoomButton(fiveKmView);
        setZoomIndex(4);
    }

    /**
     * A non-empty location name turns off the next geocode, so zooming does not overwrite it.
     */
    private void setZoomIndex(int indx) {
        if (!TextUtils.isEmpty(locationNameEdit.getText().toString())) {
            shouldSearchAddress = false; //dont search address
        }
        zoomIndex = indx;
        // Zooms only; the center stays as it is.
        if (getGoogleMap() != null)
            getGoogleMap().moveCamera(CameraUpdateFactory.zoomTo(zoomValues[zoomIndex]));
    }

    private void highlightZoomButton(View highlightView) {
        // Deselects every child of the zoom bar before selecting one, so exactly one button shows
        // as active.
        for (int i = 0; i < zoomComponent.getChildCount(); i++) {
            zoomComponent.getChildAt(i).setSelected(false);
        }

        highlightView.setSelected(true);
    }

    /**
     * Keeps the current zoom and resets bearing and tilt to 0.
     */
    private void moveCameraToCenter() {
        if (getGoogleMap() != null)
            getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(center, getGoogleMap().getCameraPosition().zoom, 0, 0)));
    }

    @Override
    public void onSyncFinished(Bundle extras) {
        //do nothing
    }

    @Override
    public void onSuccess(Bundle extras) {
        handler.post(new NoInternetToastRunnable(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage, Bundle extras) {
        if (isPageSelected()) {
            handler.post(new ServerErrorToastRunnable(this, errorCode));
        }
    }

    /**
     * Reacts only to the current user's location, and inside handler only when the update carries
     * REFRESH_LOCATION and search mode is off.
     */
    @Override
    public void onItemsChanged(List userIds, Bundle data) {
        if (!AppUtils.containsUserId(userIds, accountService.getCurrentUser().getNetworkId())) return;
        handler.post(() -> {
            if (isAdded() && data != null && data.getBoolean("REFRESH_LOCATION") && !searchMode) {
                // Allows the camera move below to start a reverse geocode for the new position.
                shouldSearchAddress = true;
                LocationItem locationItem = locationService.getLocationForUser(accountService.getCurrentUser().getNetworkId());
                center = new LatLng(locationItem.getLatitude(), locationItem.getLongitude());
                moveCameraToCenter();
                adapter.updateLocation(locationItem);
                updatingLocationDialog.dismiss();
            }
        });
    }

    @Override
    public boolean shouldShowDrawer() {
        // While searching, back closes search and returns true; otherwise false.
        if (searchMode) {
            hideSearch();
            return true;
        }
        return false;
    }

    /**
     * Search mode ends right away, so the text restored when the animation ends does not start
     * lookups.
     */
    private void hideSearch() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ObjectAnimator inputsShow = ObjectAnimator.ofFloat(inputsLayout, "translationY", 0);
        // Slides the results panel down to the screen height, off screen.
        ObjectAnimator resultsHide = ObjectAnimator.ofFloat(searchResultsContainer, "y", DeviceUtils.getScreenSize(activity).y);
        ObjectAnimator closeHide = ObjectAnimator.ofFloat(searchClose, "alpha", 0);
        AnimatorSet inputSetAnimator = new AnimatorSet();
        inputSetAnimator.playTogether(inputsShow, resultsHide, closeHide);
        inputSetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                searchClose.setVisibility(View.GONE);
                if (AppUtils.isRtl()) {
                    locationNameEdit.setPaddingRelative(
                            locationNameEdit.getPaddingStart(),
                            locationNameEdit.getPaddingTop(),
                            0,
                            locationNameEdit.getPaddingBottom());
                } else {
                    locationNameEdit.setPadding(
                            locationNameEdit.getPaddingLeft(),
                            locationNameEdit.getPaddingTop(),
                            0,
                            locationNameEdit.getPaddingBottom());
                }
                // Restores the last known name, which selectPlace may have just set.
                locationNameEdit.setText(lastKnownPlaceName);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        inputSetAnimator.start();
        searchMode = false;
        refreshToolbar();
    }

    @Override
    public void onResults(List<PlaceResult> places) {
        // Wraps each autocomplete result as a GOOGLE_PLACE item.
        List<PlaceItem2> placeItems = new ArrayList<>(places.size());
        for (PlaceResult place : places) {
            placeItems.add(new PlaceItem2(place.primaryText,
                    PlaceType.GOOGLE_PLACE,
                    place.secondaryText,
                    place.placeTypes,
                    place.latLng,
                    place.placeId));
        }
        adapter.addGooglePlaces(placeItems);
    }

    @Override
    public void onItemClick(PlaceItem2 placeItem) {
        // Autocomplete items can lack coordinates, so their details are fetched before selecting;
        // other items are selected right away.
        if (placeItem.getType() == PlaceType.GOOGLE_PLACE && placeItem.getLatLng() == null) {
            locationService.getPlaceDetails(placeItem.getPlaceId(), new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    placeItem.setLatLng(place.getLatLng());
                    selectPlace(placeItem);
                }

                @Override
                public void onLabelSelected(String title, String placeId) {
                    // Shows a warning when the details lookup returns only a label.
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.problem_to_load_place_info), 2500, NoticeType.WARNING);
                }
            });
        } else {
            selectPlace(placeItem);
        }
    }

    private void selectPlace(PlaceItem2 placeItem) {
        LatLng latLng = placeItem.getLatLng();
        // Items without coordinates are ignored.
        if (latLng != null) {
            center = new LatLng(latLng.latitude, latLng.longitude);
            addressFromFoursquare = true;
            // Stops the camera move below from geocoding over the chosen place's name.
            shouldSearchAddress = false;
            moveCameraToCenter();
            hideSearch();
            AppUtils.hideKeyboard(activity);
            // Set after hideSearch starts but before its animation ends, so the end callback shows
            // this name.
            lastKnownPlaceName = placeItem.getName();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields that onCreate reads back.
        outState.putBoolean(IS_ADDRESS_FROM_FOURSQUARE_TAG, addressFromFoursquare);
        outState.putParcelable(CAMERA_POSITION_TAG, center);
        outState.putInt(CAMERA_ZOOM_IDX_TAG, zoomIndex);
        outState.putBoolean(SHOULD_SEARCH_ADDRESS_TAG, shouldSearchAddress);
        outState.putString(LAST_KNOWN_PLACE_NAME, lastKnownPlaceName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked; a denial with either request code shows the same
        // warning.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 15) {
                updatingLocationDialog.show();
                Bundle extras = new Bundle();
                extras.putBoolean("REFRESH_LOCATION", true);
                locationService.gatherData2(null, extras, "create area", null);
            } else if (requestCode == 17) {
                // Runs the nearby search now, with no delay, since the user has just acted.
                handler.post(searchNearbyTask);
            }
        } else {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.location_permission_is_not_granted), 2500, NoticeType.WARNING);
        }
    }

    @Override
    public void onItemLongClick(PlaceItem2 placeItem) {
        //do nothing
    }
}
