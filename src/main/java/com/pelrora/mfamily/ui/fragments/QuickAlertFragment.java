/*
 * Creates a location alert for one user. The user pans a map under a fixed circle, picks one of
 * five radius presets, names the alert, chooses arrive and/or leave triggers, and saves the result
 * as an area. The presets come from parallel zoom-level and distance arrays chosen by the stored
 * unit preference, and the zoom levels are corrected to the circle's on-screen size after layout.
 * A search mode slides the header up, debounces typed text into autocomplete or current-place
 * queries, and recenters the map on a chosen result. Camera moves drive reverse geocoding, and the
 * shared flags isSearching, shouldSearchAddress and isAddressFromFoursquare decide when a lookup
 * runs.
 */
package com.pelrora.mfamily.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.PlaceResult;
import com.pelrora.mfamily.chat.PlaceSelectionListener;
import com.pelrora.mfamily.chat.ResultsListener;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.ItemClickListener2;
import com.pelrora.mfamily.ui.adapters.PlaceListAdapter;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2;
import com.pelrora.mfamily.ui.adapters.listitem.PlaceType;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppForegroundTracker;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the radius labels, the search-on-the-map link and the
 * toolbar save action. It is also passed as the ResultsListener to the places service, so query
 * results arrive in onResults, and it is the item listener for the search adapter, so taps arrive
 * in onItemClick.
 */
public class QuickAlertFragment extends FragmentWithMap implements
        View.OnClickListener,
        ResultsListener,
        ItemClickListener2 {

    private static final String TAG = QuickAlertFragment.class.getSimpleName();

    /**
     * Delay before a search runs. Each text change cancels the pending task, so a query runs only
     * after typing pauses this long. The field is static and not final, so every instance shares
     * one value.
     */
    static int searchDelayMs = 1000;

    /**
     * Base zoom levels for the unit system, assigned in onAttach. zoomLevels holds these values
     * plus the correction for the circle's size.
     */
    float[] zoomLevelsBase;

    private UnitSystem distanceUnits;

    private static final String LAST_KNOWN_PLACE_NAME = "LAST_KNOWN_PLACE_NAME";
    private static final String IS_ADDRESS_FROM_FOURSQUARE = "IS_ADDRESS_FROM_FOURSQUARE";
    private static final String CAMERA_POSITION_TAG = "CAMERA_POSITION_TAG";
    private static final String USER_TAG = "USER_TAG";
    private static final String CAMERA_ZOOM_IDX_TAG = "CAMERA_ZOOM_IDX_TAG";
    private static final String SHOULD_SEARCH_ADDRESS = "SHOULD_SEARCH_ADDRESS";

    /**
     * Padding read once in onCreate and applied to both trigger switches.
     */
    private int switchPadding;

    private UserItem userItem;

    @Nullable
    private LocationItem locationItem;

    /**
     * The point saved with the alert. It is set from the location argument, from saved state, from
     * each user camera move and from a chosen search result.
     */
    LatLng cameraTarget;

    /**
     * Prevents a second save while createArea is pending. onAreaAdded and onAreaAddFailed clear
     * it, and so does each new view.
     */
    private boolean isSaving;

    /**
     * Posts the debounced search tasks and the warnings they show. It is created in onCreate on
     * the thread that runs onCreate.
     */
    @NonNull
    private Handler handler;

    /**
     * Alert radius for each preset, indexed by zoomIndex in the same order as zoomLevelsBase and
     * the five labels.
     */
    private int[] zoomDistances;

    private AutoDismissDialog progressDialog;

    private TextView oneHundredAndFiftyMetres;
    private TextView fiveHundredMetres;
    private TextView oneKm;
    private TextView twoKm;
    private TextView fiveKm;

    private ImageView userPhoto;
    private TextView nameText;

    private SwitchCompat arrivesSwitcher;
    private SwitchCompat leavesSwitcher;
    private EditText primaryAddress;
    TextInputLayout alertNameInput;

    /**
     * Stays false until the first camera change, which then runs initMap to position the camera.
     * Each new view resets it to false.
     */
    boolean isCameraMoved;


    ViewGroup zoomComponent;

    EditText locationNameInput;
    /**
     * End padding given to the search field while search mode is open. collapseSearch sets it back
     * to 0.
     */
    int editPaddingEnd = 0;

    View mapCircle;

    /**
     * True while the search panel is open. While true, the text watcher runs searches, the save
     * action is hidden, and camera moves do not start reverse geocoding.
     */
    boolean isSearching = false;

    /**
     * Set when a chosen search result recenters the map. It keeps the camera change that follows
     * from replacing the chosen place with a reverse-geocoded address.
     */
    boolean isAddressFromFoursquare = false;

    LocationController placesService = ControllersProvider.getInstance().getLocationController();

    RecyclerView searchResults;
    View searchResultsContainer;

    View searchClose;
    View searchLayout;
    View noResultsLayout;

    PlaceListAdapter searchAdapter;

    /**
     * Gap below the search row. Both expand offsets use it: the header translation and the results
     * panel top.
     */
    int searchViewPadding;
    View headerLayout;

    private AreaController areaRepository = ControllersProvider.getInstance().getAreaController();

    /**
     * Preset index from 0 to 4 into zoomLevels and zoomDistances, in the same order as the five
     * radius labels.
     */
    int zoomIndex = 0;

    /**
     * Metric base zoom for each preset. The entries line up by index with metricZoomDistances.
     */
    private final float[] metricZoomLevels = {
            15.1f, 13.4f, 12.4f, 11.4f, 10.1f
    };

    /**
     * Differs from the metric table only at indices 2 and 3, which pair with the 800 and 1600
     * entries of imperialZoomDistances.
     */
    private final float[] imperialZoomLevels = {
            15.1f, 13.4f, 12.7f, 11.7f, 10.1f
    };

    private int[] metricZoomDistances = {
            150, 500, 1000, 2000, 5000,
    };

    private int[] imperialZoomDistances = {
            150, 500, 800, 1600, 5000,
    };

    /**
     * Filled in the map circle's layout listener as zoomLevelsBase[i] plus a size correction. All
     * three level arrays have length 5.
     */
    float[] zoomLevels = new float[metricZoomLevels.length];

    /**
     * Reverse-geocode task for the camera target. It is replaced on each qualifying camera move
     * and cancelled when the view is destroyed.
     */
    ReverseGeocodeTask2 geocodeTask = new ReverseGeocodeTask2(this, (byte) 0);

    /**
     * Cleared when a preset or a chosen place moves the camera. The next camera change sets it
     * back to true, and on that change isAddressFromFoursquare is left untouched.
     */
    boolean shouldSearchAddress = true;

    /**
     * Name of the last chosen search result. The search field shows it when the view is created
     * and each time search closes, and it survives recreation through saved state.
     */
    String lastKnownPlaceName = "";

    /**
     * Runs before onCreate and layout, so zoomLevelsBase and zoomDistances are set before the
     * layout listener and the save path read them. A stored DISTANCE_UNITS of 1 selects imperial;
     * any other value, including the default 0, selects metric.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int savedDistanceUnits = AppPreferences.getInt("DISTANCE_UNITS", 0);
        if (savedDistanceUnits == 1) {
            distanceUnits = UnitSystem.IMPERIAL;
            zoomLevelsBase = imperialZoomLevels;
            zoomDistances = imperialZoomDistances;
        } else {
            distanceUnits = UnitSystem.METRIC;
            zoomLevelsBase = metricZoomLevels;
            zoomDistances = metricZoomDistances;
        }
    }

    /**
     * Stores the user and location under the "user" and "location" keys that onCreate reads back.
     */
    @NonNull
    public static QuickAlertFragment newInstance(@NonNull UserItem user,
                                                 @NonNull LocationItem location) {

        final QuickAlertFragment fragment = new QuickAlertFragment();
        final Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putParcelable("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        switchPadding = resources.getDimensionPixelSize(R.dimen.switcher_padding);
        searchViewPadding = resources.getDimensionPixelOffset(R.dimen.search_view_padding);

        // The initial camera target comes from the location argument. If there is saved state,
        // onCreateView later replaces it with the restored target.
        final Bundle args = getArguments();
        if (args != null) {
            userItem = args.getParcelable("user");
            locationItem = args.getParcelable("location");
            cameraTarget = new LatLng(locationItem.getLatitude(), locationItem.getLongitude());
        }

        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(activity)
                    .setIcon(R.drawable.in_progress)
                    .setText(this.getString(R.string.in_progress))
                    .setInProgress(true)
                    .setAutoDismiss(false)
                    .build();
        }

        if (handler == null) {
            handler = new Handler();
        }

        // Only the search flags and the place name are restored here. The camera target, zoom
        // index and user are restored in onCreateView.
        if (savedInstanceState != null) {
            isAddressFromFoursquare = savedInstanceState.getBoolean(IS_ADDRESS_FROM_FOURSQUARE,
                    false);
            shouldSearchAddress = savedInstanceState.getBoolean(SHOULD_SEARCH_ADDRESS, true);
            lastKnownPlaceName = savedInstanceState.getString(LAST_KNOWN_PLACE_NAME, "");
        }

        editPaddingEnd = resources.getDimensionPixelOffset(R.dimen.edit_alert_location_name_padding_end);

        // Sends the current text of the search field as an autocomplete query, with results
        // returned through onResults. With no connection it posts a warning instead. The isAdded
        // check matters because the fragment may be detached by the time the posted runnable runs.
        addressSearchTask = new Runnable() {
            @Override
            public void run() {
                if (!AppForegroundTracker.getInstance().isConnected()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                SnackbarHelper.showMessage(activity,
                                        getString(R.string.no_internet_connection),
                                        2500,
                                        NoticeType.WARNING);
                            }
                        }
                    });
                } else {
                    placesService.autocompletePredictions(locationNameInput.getText().toString(),
                            QuickAlertFragment.this);
                }
            }
        };

        // Same connectivity check as addressSearchTask, then asks for places around the device. It
        // is scheduled when the search field is empty.
        locationSearchTask = new Runnable() {
            @Override
            public void run() {
                if (!AppForegroundTracker.getInstance().isConnected()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                SnackbarHelper.showMessage(activity,
                                        getString(R.string.no_internet_connection),
                                        2500,
                                        NoticeType.WARNING);
                            }
                        }
                    });

                } else {
                    placesService.getCurrentPlace(QuickAlertFragment.this);
                }
            }
        };
        // Pan mode keeps the layout size fixed when the keyboard opens. Entering search switches
        // to resize mode, and collapseSearch switches back to pan.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    Runnable addressSearchTask;

    Runnable locationSearchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_alert_fragment, container, false);

        // Restores the camera target, preset and user. This state overrides the values taken from
        // the arguments in onCreate.
        if (savedInstanceState != null) {
            cameraTarget = savedInstanceState.getParcelable(CAMERA_POSITION_TAG);
            zoomIndex = savedInstanceState.getInt(CAMERA_ZOOM_IDX_TAG);
            userItem = savedInstanceState.getParcelable(USER_TAG);
        }

        // A new view starts with no save pending, even if one was in flight before.
        isSaving = false;

        headerLayout = view.findViewById(R.id.header_layout);

        arrivesSwitcher = (SwitchCompat) view.findViewById(R.id.arrives_switcher);
        leavesSwitcher = (SwitchCompat) view.findViewById(R.id.leaves_switcher);

        arrivesSwitcher.setSwitchPadding(switchPadding);
        leavesSwitcher.setSwitchPadding(switchPadding);

        alertNameInput = (TextInputLayout) view.findViewById(R.id.alert_name_input);
        primaryAddress = (EditText) view.findViewById(R.id.primary_address);

        userPhoto = (ImageView) view.findViewById(R.id.user_photo);
        nameText = (TextView) view.findViewById(R.id.name);

        // userItem must not be null at this point. It comes from the arguments or from saved
        // state.
        ImageHelper.loadUserAvatar(userItem, userPhoto);
        nameText.setText(userItem.getNickname());

        zoomComponent = (ViewGroup) view.findViewById(R.id.zoom_component);

        isCameraMoved = false;

        searchLayout = view.findViewById(R.id.search_layout);
        locationNameInput = (EditText) view.findViewById(R.id.edit_alert_location_name);
        // This runs before the text watcher is attached, so restoring the name does not start a
        // search.
        locationNameInput.setText(lastKnownPlaceName);

        searchClose = view.findViewById(R.id.search_close);
        noResultsLayout = view.findViewById(R.id.no_results_layout);

        View searchOnTheMapTextView = view.findViewById(R.id.search_on_the_map);
        searchOnTheMapTextView.setOnClickListener(this);

        searchResultsContainer = view.findViewById(R.id.search_results_container);

        mapCircle = view.findViewById(R.id.map_circle);
        // Runs once after the circle is laid out: it removes itself, then raises every zoom level
        // by the circle's smaller inner dimension in dp divided by 215. For example, a 430 px
        // wide, 500 px tall circle with no padding at density 2.0 gives 430 / 2.0 / 215 = 1.0, so
        // the first metric level becomes 16.1. It then reapplies the current preset so the camera
        // uses the corrected level.
        mapCircle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the name of this method before Jelly
                        // Bean; newer releases use removeOnGlobalLayoutListener.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mapCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        int minDimension = Math.min(mapCircle.getWidth(), mapCircle.getHeight() -
                                mapCircle.getPaddingTop() - mapCircle.getPaddingBottom());

                        float zoomCorrectionFactor = minDimension / getResources().getDisplayMetrics
                                ().density / 215f;

                        for (int i = 0; i < zoomLevels.length; i++) {
                            zoomLevels[i] = zoomLevelsBase[i] + zoomCorrectionFactor;
                        }

                        // An index outside 0 to 4 falls back to the first preset, which also
                        // resets zoomIndex to 0.
                        switch (zoomIndex) {
                            case 0:
                                selectOneHundredAndFiftyMetres();
                                break;

                            case 1:
                                selectFiveHundredMetres();
                                break;

                            case 2:
                                selectOneKm();
                                break;

                            case 3:
                                selectTwoKm();
                                break;

                            case 4:
                                selectFiveKm();
                                break;

                            default:
                                selectOneHundredAndFiftyMetres();
                                break;
                        }
                    }
                }
        );

        final View mapLayout = view.findViewById(R.id.quick_alert_map_layout);

        // Once the map layout is known, leaves only panning enabled and pads the top by the map's
        // top plus the zoom bar's bottom. The padding moves the map's center, and so the camera
        // target, into the area below the bar.
        mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mapLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        if(getGoogleMap() != null) {
                            getGoogleMap().getUiSettings().setAllGesturesEnabled(false);
                            getGoogleMap().getUiSettings().setScrollGesturesEnabled(true);
                            getGoogleMap().setPadding(0, mapLayout.getTop() + zoomComponent.getBottom(), 0, 0);
                        }
                    }
                }
        );

        oneHundredAndFiftyMetres = (TextView) view.findViewById(R.id.one_hundred_and_fifty_metres);
        fiveHundredMetres = (TextView) view.findViewById(R.id.five_hundred_metres);
        oneKm = (TextView) view.findViewById(R.id.km);
        twoKm = (TextView) view.findViewById(R.id.two_km);
        fiveKm = (TextView) view.findViewById(R.id.five_km);

        // Only the label text changes for imperial. The distances and zoom levels were already
        // chosen in onAttach.
        if(distanceUnits == UnitSystem.IMPERIAL) {
            oneHundredAndFiftyMetres.setText(R.string.one_hundred_and_fifty_metres_imperial);
            fiveHundredMetres.setText(R.string.five_hundred_metres_imperial);
            oneKm.setText(R.string.one_kilometer_imperial);
            twoKm.setText(R.string.two_kilometers_imperial);
            fiveKm.setText(R.string.five_kilometers_imperial);
        }

        oneHundredAndFiftyMetres.setOnClickListener(this);
        fiveHundredMetres.setOnClickListener(this);
        oneKm.setOnClickListener(this);
        twoKm.setOnClickListener(this);
        fiveKm.setOnClickListener(this);

        // On finger up, opens search mode once; taps while it is already open do nothing here.
        // Returning false lets the field still take focus and place the cursor.
        locationNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isSearching) {
                        isSearching = true;
                        refreshToolbar();

                        // The header moves up so that its bottom sits one padding below the search
                        // row's height. For example, a 600 px header, 120 px search row and 16 px
                        // padding give a translation of -464 px and a results top of 136 px.
                        float headerYReset = -(headerLayout.getHeight() - searchLayout.getHeight()
                                - searchViewPadding);
                        float searchResultsTargetY =
                                searchLayout.getHeight() + searchViewPadding;

                        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerLayout,
                                "translationY", headerYReset);
                        ObjectAnimator resultsAnimator = ObjectAnimator.ofFloat(searchResultsContainer,
                                "y", searchResultsTargetY);

                        if (AppUtils.isJellyBeanMr1OrNewer()) {
                            locationNameInput.setPaddingRelative(locationNameInput.getPaddingStart(),
                                    locationNameInput.getPaddingTop(), editPaddingEnd,
                                    locationNameInput.getPaddingBottom());
                        } else {
                            locationNameInput.setPadding(locationNameInput.getPaddingLeft(),
                                    locationNameInput.getPaddingTop(), editPaddingEnd,
                                    locationNameInput.getPaddingBottom());
                        }

                        // Sizes the results panel to fill the usable height below its new top;
                        // with the example above, usable height minus 136 px.
                        ViewGroup.LayoutParams layoutParams = searchResultsContainer.getLayoutParams();
                        layoutParams.height = (int) (DeviceUtils.getUsableHeight(activity) - searchResultsTargetY);
                        searchResultsContainer.setLayoutParams(layoutParams);

                        searchClose.setVisibility(View.VISIBLE);

                        ObjectAnimator searchCloseAnimator = ObjectAnimator.ofFloat(searchClose,
                                "alpha", 1);

                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(headerAnimator, resultsAnimator, searchCloseAnimator);
                        set.start();

                        // Resize mode lets the keyboard shrink the window over the results.
                        // Clearing the text after isSearching is set fires the watcher with empty
                        // text, which schedules a current-place search.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        locationNameInput.setText("");
                    }
                }

                return false;
            }
        });

        locationNameInput.addTextChangedListener(new TextWatcher() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: drops any pending task of either kind, so at most one search is
                // scheduled at a time.
                handler.removeCallbacks(addressSearchTask);
                handler.removeCallbacks(locationSearchTask);
                if (isSearching) {
                    // Filters the adapter's current items at once; the network search follows
                    // after the delay.
                    searchAdapter.filter(s);
                    if (TextUtils.isEmpty(s)) {
                        // An empty query searches around the device and needs fine location.
                        // Without that permission it requests it with code 47, and
                        // onRequestPermissionsResult posts the search once it is granted.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            handler.postDelayed(locationSearchTask, searchDelayMs);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    47);
                        }
                    } else {
                        handler.postDelayed(addressSearchTask, searchDelayMs);
                    }
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        primaryAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the alert-name error as soon as text is present. Emptying the field does
                // not bring the error back; only a failed save sets it.
                if (!TextUtils.isEmpty(s)) {
                    alertNameInput.setErrorEnabled(false);
                    alertNameInput.setError((CharSequence) null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // Clearing the field while search is open fires the
                                               // watcher with empty text, so this also starts a
                                               // current-place search.
                                               locationNameInput.setText("");
                                           }
                                       }
        );

        searchResults = (RecyclerView) view.findViewById(R.id.search_results);
        searchResults.setLayoutManager(new LinearLayoutManager(activity));
        searchResults.addItemDecoration(new DividerItemDecoration(activity,
                R.drawable.grey_list_divider, (byte) 0));
        // The results panel starts below the usable height, off screen, until search opens.
        searchResultsContainer.setY(DeviceUtils.getUsableHeight(activity));

        // The adapter starts empty; onResults adds entries to it.
        searchAdapter = new PlaceListAdapter(activity, new ArrayList<PlaceItem2>(),
                this, locationItem);
        searchResults.setAdapter(searchAdapter);
        // On each full data change, shows the no-results view when the list is empty. Only
        // onChanged is overridden, so range notifications do not toggle these views.
        searchAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (searchAdapter.getItems().isEmpty()) {
                    noResultsLayout.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                } else {
                    noResultsLayout.setVisibility(View.GONE);
                    searchResults.setVisibility(View.VISIBLE);
                }

                super.onChanged();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The places client is connected only between onStart and onStop.
        placesService.connectClient();
    }

    @Override
    public void onStop() {
        super.onStop();
        placesService.disconnectClient();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any running reverse-geocode task when the view goes away.
        geocodeTask.cancel(true);
    }

    /**
     * Success path for a created area. The isAdded guard covers results that arrive after the
     * fragment has detached. It clears isSaving, swaps the progress dialog for an auto-dismissing
     * confirmation, loads a static map at the current preset's index, switches the host to tab 1
     * and logs the event.
     */
    final void onAreaAdded(@NonNull AreaItem item) {
        if (isAdded()) {
            isSaving = false;
            progressDialog.dismiss();
            new TimedDialogBuilder(getActivity())
                    .setIcon(R.drawable.popup_check)
                    .setText(this.getString(R.string.location_alert_added))
                    .setInProgress(false)
                    .setAutoDismiss(true)
                    .build()
                    .show();
            ImageHelper.loadStaticMap(getContext().getApplicationContext(), item.getLatitude(), item.getLongitude(),
                    ImageHelper.zoomLevels[zoomIndex]);
            navigationHost.selectTab(1);

            Analytics.logEventWithParam("created alert", "From where", "from user card");


        }
    }

    /**
     * Failure path with the same guard. Clearing isSaving lets the user tap save again after the
     * error message.
     */
    final void onAreaAddFailed() {
        if (isAdded()) {
            isSaving = false;
            progressDialog.dismiss();
            SnackbarHelper.showMessage(getActivity(),
                    getString(R.string.problem_to_create_area),
                    2500,
                    NoticeType.ERROR);
        }
    }

    /**
     * On the first camera change it only runs initMap; that call moves the camera, which fires
     * this listener again. Later changes store the target, warn when offline, and reverse-geocode
     * unless search is open or a chosen place just moved the map. For example, after
     * applySelectedPlace sets isAddressFromFoursquare true and shouldSearchAddress false, the next
     * change keeps the first flag, resets shouldSearchAddress to true and skips the lookup. The
     * user's following pan then clears the flag and runs a lookup.
     */
    @Override
    protected final void onMapStateUpdated() {
        if(getGoogleMap() != null) {
            getGoogleMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (!isCameraMoved) {
                        isCameraMoved = true;
                        initMap();
                    } else {
                        cameraTarget = cameraPosition.target;
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            SnackbarHelper.showMessage(activity,
                                    getString(R.string.no_internet_connection),
                                    2500, NoticeType.WARNING);
                        }
                        if (shouldSearchAddress && isAddressFromFoursquare) {
                            isAddressFromFoursquare = false;
                        }
                        if (!shouldSearchAddress) {
                            shouldSearchAddress = true;
                        }
                        if (isAdded()) {
                            if (!isAddressFromFoursquare && !isSearching) {
                                isAddressFromFoursquare = false;
                                // Cancels the earlier lookup and starts a fresh task for the new
                                // target.
                                geocodeTask.cancel(true);
                                geocodeTask = new ReverseGeocodeTask2(QuickAlertFragment.this, (byte) 0);
                                geocodeTask.execute(cameraPosition.target);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected final void onMapCleared() {
        // Detaches the camera listener that onMapStateUpdated attached.
        getGoogleMap().setOnCameraChangeListener(null);
    }

    /**
     * Checks Play services first. It shows the resolution dialog when the error is recoverable and
     * a toast otherwise. The map also counts as loaded only if MapsInitializer returns SUCCESS.
     * The camera moves only when the map is loaded and a target and map exist: a zoomIndex of -1
     * uses a fixed zoom of 14.04, and any other index keeps the current zoom and only recenters.
     */
    public final void initMap() {
        boolean isMapLoaded = false;

        final int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesAvailable)) {
                GooglePlayServicesUtil.getErrorDialog(googlePlayServicesAvailable, getActivity(), 3817, null).show();
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
        } else {
            isMapLoaded = true;
        }

        if (isMapLoaded && MapsInitializer.initialize(activity) == ConnectionResult.SUCCESS) {
            isMapLoaded = true;
        } else {
            isMapLoaded = false;
        }

        if (isMapLoaded && cameraTarget != null && getGoogleMap() != null) {
            if (zoomIndex == -1) {
                getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraTarget, 14.04f, 0f, 0f)));
            } else {
                centerCameraOnTarget();
            }
        }
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        ToolbarButtonConfigBuilder builder = new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.alert_me_when));
        if (!isSearching) {
            builder.setClickable(true).setSubtitle(getString(R.string.save)).setSecondaryClickListener(this);
        }
        return builder.build();
    }

    @Override
    protected final void onMapPrepare() {
        UiSettings uiSettings = getGoogleMap().getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    @Override
    public final void onLoadEnd() {
        super.onLoadEnd();
        if (primaryAddress != null) {
            primaryAddress.setText("");
        }
    }

    @Override
    public final String getTitle() {
        return getString(R.string.alert_me_when);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_hundred_and_fifty_metres:
                selectOneHundredAndFiftyMetres();
                break;

            case R.id.five_hundred_metres:
                selectFiveHundredMetres();
                break;

            case R.id.km:
                selectOneKm();
                break;

            case R.id.two_km:
                selectTwoKm();
                break;

            case R.id.five_km:
                selectFiveKm();
                break;

            case R.id.second_action_text:
                // Save flow. isSaving makes repeated taps ignored until a result arrives.
                if (!isSaving) {
                    // The trimmed name must not be empty. The primaryAddress watcher clears the
                    // error once text is typed.
                    final String alertName = this.primaryAddress.getText().toString().trim();
                    if (TextUtils.isEmpty(alertName)) {
                        alertNameInput.setErrorEnabled(true);
                        alertNameInput.setError(this.getString(R.string.wrong_alert_name));
                        return;
                    }

                    // At least one trigger must be on; otherwise nothing is saved.
                    if (!this.arrivesSwitcher.isChecked() && !this.leavesSwitcher.isChecked()) {
                        SnackbarHelper.showMessage(getActivity(),
                                getString(R.string.cant_create_alert_with_no_transition),
                                2500,
                                NoticeType.ERROR);
                        return;
                    }

                    // The place name comes from the search field. If the field still shows the
                    // loading text, null is stored instead.
                    String locationName = locationNameInput.getText().toString();
                    if (getString(R.string.loading).equals(locationName)) {
                        locationName = null;
                    }

                    double lat = AreaController.roundToSixDecimals(cameraTarget.latitude);
                    double lng = AreaController.roundToSixDecimals(cameraTarget.longitude);
                    // Adds one schedule per enabled trigger for this user, so the list has one or
                    // two entries.
                    List<ScheduleSetting> settings = new ArrayList<ScheduleSetting>();
                    if (this.arrivesSwitcher.isChecked()) {
                        settings.add(new ScheduleSetting(userItem.getNetworkId(),
                                    ScheduleAction.ARRIVE));
                    }

                    if (this.leavesSwitcher.isChecked()) {
                        settings.add(new ScheduleSetting(userItem.getNetworkId(),
                                ScheduleAction.LEAVE));
                    }

                    // The radius comes from the current preset. For example, zoomIndex 2 gives
                    // 1000 with metric distances and 800 with imperial.
                    AreaItem item = new AreaItem(this.primaryAddress.getText().toString(), locationName, lat, lng,
                            zoomDistances[zoomIndex], settings, true, 0L);
                    isSaving = true;
                    // The area is created active only if the controller allows another area.
                    item.setActive(areaRepository.canAddArea());
                    progressDialog.show();
                    areaRepository.createArea(item)
                            .subscribe(new QuickAlertAreaAction(this, item),
                                    new QuickAlertResetAction(this));
                }
                break;

            // Closes search without changing the current map position.
            case R.id.search_on_the_map:
                AppUtils.hideKeyboard(activity);
                collapseSearch();
                break;
        }
    }

    /**
     * Each preset highlights its label, then sets its index; the index order matches the zoom and
     * distance arrays.
     */
    final void selectOneHundredAndFiftyMetres() {
        highlightZoomView(oneHundredAndFiftyMetres);
        setZoomIndex(0);
    }

    final void selectFiveHundredMetres() {
        highlightZoomView(fiveHundredMetres);
        setZoomIndex(1);
    }

    final void selectOneKm() {
        highlightZoomView(oneKm);
        setZoomIndex(2);
    }

    final void selectTwoKm() {
        highlightZoomView(twoKm);
        setZoomIndex(3);
    }

    final void selectFiveKm() {
        highlightZoomView(fiveKm);
        setZoomIndex(4);
    }

    /**
     * Clearing shouldSearchAddress marks the coming camera change as preset-driven. zoomTo changes
     * only the zoom and keeps the target.
     */
    private void setZoomIndex(int zoomIndex) {
        shouldSearchAddress = false;
        this.zoomIndex = zoomIndex;

        if (getGoogleMap() != null) {
            getGoogleMap().moveCamera(CameraUpdateFactory.zoomTo(zoomLevels[this.zoomIndex]));
        }
    }

    /**
     * Deselects every child of the zoom bar, then selects one, so only one label shows as
     * selected.
     */
    private void highlightZoomView(View view) {
        for (int i = 0; i < zoomComponent.getChildCount(); i++) {
            View v = zoomComponent.getChildAt(i);
            v.setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * Keeps the current zoom and resets bearing and tilt to 0.
     */
    private void centerCameraOnTarget() {
        if(getGoogleMap() != null) {
            getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraTarget, getGoogleMap().getCameraPosition().zoom, 0f, 0f)));
        }
    }

    /**
     * While search is open, a back press closes search and returns true; otherwise it returns
     * false.
     */
    @Override
    public final boolean shouldShowDrawer() {
        if(isSearching) {
            collapseSearch();
            return true;
        }
        return false;
    }

    /**
     * Reverses the expand animation. The header returns to translation 0, and the panel moves to
     * the full screen height, below the visible area.
     */
    private void collapseSearch() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        float finalTranslation = 0.0f;
        float height = DeviceUtils.getScreenSize(activity).y;
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerLayout, "translationY",
                finalTranslation);
        ObjectAnimator resultsAnimator = ObjectAnimator.ofFloat(searchResultsContainer, "y", height);
        ObjectAnimator searchCloseAnimator = ObjectAnimator.ofFloat(searchClose, "alpha", 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(headerAnimator, resultsAnimator, searchCloseAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // After the animation, hides the close button, resets the end padding and restores the
            // last chosen name. isSearching is already false by then, so setting the text does not
            // start a search.
            @Override
            public void onAnimationEnd(Animator animator) {
                searchClose.setVisibility(View.GONE);

                if (AppUtils.isJellyBeanMr1OrNewer()) {
                    locationNameInput.setPaddingRelative(locationNameInput.getPaddingStart(),
                            locationNameInput.getPaddingTop(), 0,
                            locationNameInput.getPaddingBottom());
                } else {
                    locationNameInput.setPadding(locationNameInput.getPaddingLeft(),
                            locationNameInput.getPaddingTop(), 0,
                            locationNameInput.getPaddingBottom());
                }
                locationNameInput.setText(lastKnownPlaceName);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();
        // Set at once rather than at the end of the animation, so camera changes and the toolbar
        // treat search as closed while it animates.
        isSearching = false;
        refreshToolbar();
    }

    @Override
    public final void onResults(List<PlaceResult> results) {
        final List<PlaceItem2> placeItems = new ArrayList<PlaceItem2>(results.size());
        for (PlaceResult result : results) {
            placeItems.add(new PlaceItem2(result.primaryText, PlaceType.GOOGLE_PLACE,
                    result.secondaryText, result.placeTypes, result.latLng, result.placeId));
        }
        searchAdapter.addGooglePlaces(placeItems);
    }

    @Override
    public final void onItemClick(final PlaceItem2 item) {
        if (item.getType() == PlaceType.GOOGLE_PLACE && item.getLatLng() == null) {
            placesService.getPlaceDetails(item.getPlaceId(), new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    item.setLatLng(place.getLatLng());
                    applySelectedPlace(item);
                }

                @Override
                public void onLabelSelected(String description, String address) {
                    SnackbarHelper.showMessage(getActivity(),
                            getString(R.string.problem_to_load_place_info),
                            2500,
                            NoticeType.WARNING);
                }
            });
        } else {
            applySelectedPlace(item);
        }
    }

    @Override
    public final void onItemLongClick(PlaceItem2 item) {
        // NOP
    }

    /**
     * The flags are set before recentering, so the camera change that follows skips reverse
     * geocoding. lastKnownPlaceName is set after collapseSearch, but the collapse reads it only
     * when its animation ends, so the new name is what appears.
     */
    private void applySelectedPlace(PlaceItem2 item) {
        LatLng latLng = item.getLatLng();
        cameraTarget = new LatLng(latLng.latitude, latLng.longitude);
        isAddressFromFoursquare = true;
        shouldSearchAddress = false;
        centerCameraOnTarget();

        collapseSearch();
        AppUtils.hideKeyboard(activity);
        lastKnownPlaceName = item.getName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_ADDRESS_FROM_FOURSQUARE, isAddressFromFoursquare);
        outState.putParcelable(CAMERA_POSITION_TAG, cameraTarget);
        outState.putInt(CAMERA_ZOOM_IDX_TAG, zoomIndex);
        outState.putBoolean(SHOULD_SEARCH_ADDRESS, shouldSearchAddress);
        outState.putParcelable(USER_TAG, userItem);
        outState.putString(LAST_KNOWN_PLACE_NAME, lastKnownPlaceName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // An empty result array, which a cancelled request produces, counts as a denial. Any
        // denial shows the warning whatever the request code; only a grant for code 47 posts the
        // current-place search.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 47) {
                handler.post(locationSearchTask);
            }
        } else {
            SnackbarHelper.showMessage(getActivity(),
                    getString(R.string.location_permission_is_not_granted),
                    2500,
                    NoticeType.WARNING);
        }
    }
}
