/*
 * Shows the user's trackr devices as pages of a ViewPager over a map and marks the device on the
 * selected page. The pager adapter is built from TrackrDao whenever the pages must reflect stored
 * data. Each page selection calls showPage, which clears the map, picks a position, sets
 * currentTrackr and selectedMarker, and updates the offline label and toolbar title. While the
 * fragment is resumed, an RssiPollRunnable requests signal strength every 2000 ms. A
 * DeviceEventReceiver, registered from onCreate to onDestroy, feeds readings and connection
 * changes back into the adapter. Page actions arrive through TrackrActionListener and become
 * broadcasts or navigation.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.analytics.Prefs;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.data.TrackrDao;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.TrackrItem;
import com.pelrora.mfamily.ui.adapters.TrackrPagerAdapter;
import com.pelrora.mfamily.ui.adapters.TrackrActionListener;
import com.pelrora.mfamily.ui.fragments.FragmentWithMap;
import com.pelrora.mfamily.ui.fragments.wearables.trackr.ConnectOrBuyTrackrFragment;
import com.pelrora.mfamily.ui.fragments.wearables.trackr.TrackrSettingsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.map_components.MarkerFactory;
import com.pelrora.mfamily.ui.views.DialogButtonListener;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButton;
import com.pelrora.mfamily.ui.views.ToolbarConfig;
import com.pelrora.mfamily.utils.Logger;
import com.pelrora.mfamily.utils.TimeFormatter;
import com.pelrora.mfamily.utils.location.AddressLoader;
import com.pelrora.mfamily.utils.location.LastLocations;

public class WearablesMapFragment extends FragmentWithMap implements TrackrActionListener {
    /**
     * Bundle key under which onSaveInstanceState stores currentPage and onCreateView restores it.
     */
    private final static String PAGER_PARAM = "current_item_index";
    /**
     * Log tag shared with RssiPollRunnable and DeviceEventReceiver.
     */
    final static java.lang.String pollerTag = "WearablesMapFragment";

    /**
     * Set in onCreateView and nulled in onDestroyView; the receiver and onHiddenChanged check it
     * before rebuilding pages.
     */
    ViewPager pager;

    /**
     * Bound to the looper of the thread that constructs the fragment; rssiPoller posts itself
     * again on it.
     */
    Handler pollHandler = new Handler();

    /**
     * Null while no view exists, which DeviceEventReceiver uses to drop events.
     */
    TrackrPagerAdapter pagerAdapter;

    /**
     * Index of the page shown. It is kept across page changes, saved state and adapter rebuilds.
     */
    int currentPage = 0;

    Runnable rssiPoller = new RssiPollRunnable(this);

    private View rootView;

    /**
     * Marker added by the latest showPage; the info window adapter answers only for this marker.
     */
    Marker selectedMarker;

    /**
     * Lives from onCreate to onDestroy, longer than the view, which is why it checks pagerAdapter
     * for null.
     */
    private BroadcastReceiver deviceReceiver = new DeviceEventReceiver(this);

    /**
     * An out-of-range position is only logged. This also covers an empty adapter, because with a
     * count of 0 even position 0 is out of range.
     */
    void showPage(int position){
        if (pagerAdapter != null) {
            if (position >= pagerAdapter.getTrackrCount()) {
                new StringBuilder("initPage wrong position ").append(position).append(", adapter size ").append(pagerAdapter.getTrackrCount());
                Logger.error(pollerTag);
            } else {
                Logger.debug(pollerTag);
                TrackrItem item = pagerAdapter.getTrackr(position);
                if (item != null) {
                    // Removes the previous marker before the one for this device is added.
                    getMap().clear();
                    MarkerOptions markerOptions = MarkerFactory.createMarkerOptions(getContext(), item.getType().getIconRes());
                    LatLng latLng = null;
                    // A disconnected trackr with a stored location is drawn there. A connected
                    // one, or one without a location, uses the last known location. If that is
                    // null, no marker is added and currentTrackr keeps its old value.
                    if (!item.isConnected() && item.hasLocation()) {
                        latLng = new LatLng(item.getLatitude(), item.getLongitude());
                    } else {
                        LocationItem locationItem = LastLocations.getLastLocation();
                        if (locationItem != null) {
                            latLng = new LatLng(locationItem.getLatitude(), locationItem.getLongitude());
                        }
                    }
                    if (latLng != null) {
                        markerOptions.position(latLng);
                        currentTrackr = item;
                        selectedMarker = getMap().addMarker(markerOptions);
                        // This loader gets no text view and no marker, unlike the one in the info
                        // window adapter.
                        AddressLoader thisTracker = new AddressLoader(latLng , null, null);
                        thisTracker.execute(new LatLng[0]);
                        // Zoom level 16 is fixed, so each page change resets any zoom the user
                        // applied.
                        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 16)));

                        // rootView is null after onDestroyView, and the offline label is skipped
                        // then.
                        if (rootView != null) {
                            View offlineLabel = rootView.findViewById(R.id.tv_lost_connection);
                            if (!item.isConnected()) {
                                offlineLabel.setVisibility(View.VISIBLE);
                                ((TextView)offlineLabel).setText(getString(R.string.trackr_lost_notification,
                                        getString(item.getType().getTitleRes())));
                            } else {
                                offlineLabel.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The title is set even when no position was found; the cast requires the host
                    // activity to be a MainActivity.
                    String title = getString(item.getType().getTitleRes());

                    MainActivity activity = (MainActivity)getActivity();
                    activity.setToolbarTitle(title);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts 2000 ms after resume and stops in onPause, so no requests are sent while
        // the fragment is paused.
        pollHandler.postDelayed(rssiPoller, 2000);
    }

    @Override
    protected final void configureMap() {
        UiSettings uiSettings = getMap().getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
    }

    @Override
    protected final void onMapLoaded() {

    }

    @Override
    protected final void onMapReleased() {

    }

    @Override
    public final ToolbarConfig getToolbarConfig() {
        // The action button opens the connect-or-buy screen, the same screen addDevice opens.
        return new ToolbarBuilder()
                .setNavigationButton(ToolbarButton.MENU)
                .setTitle(getTitle())
                .setActionButtonVisible(true)
                .setActionButtonIcon(R.drawable.add_device_icn)
                .setActionButtonListener(new DialogButtonListener() {
                    @Override
                    public void onClicked(View view) {
                        navigator.showFragment(new ConnectOrBuyTrackrFragment());
                    }
                }).build();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The runnable posts itself again only when it runs, so cancelling the pending run stops
        // polling.
        pollHandler.removeCallbacks(rssiPoller);
    }

    @Override
    public final String getTitle() {
        // Empty until showPage or onHiddenChanged sets currentTrackr.
        return currentTrackr != null ? getString(currentTrackr.getType().getTitleRes()) : "";
    }

    /**
     * Trackr whose marker is shown. Hiding clears it, which makes showing the fragment again
     * rebuild the adapter.
     */
    TrackrItem currentTrackr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hostActivity must be non-null here, because the receiver is registered against it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.DEVICE_RSSI");
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.BATTERY_LEVEL");
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.DEVICE_DISCONNECTED");
        intentFilter.addAction("com.pelrora.mfamily.trackr.action.DEVICE_CONNECTED");

        hostActivity.registerReceiver(deviceReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hostActivity != null) {
            hostActivity.unregisterReceiver(deviceReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreateView return to the same page after recreation.
        outState.putInt(PAGER_PARAM, currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wearables_map, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.pager);

        // The adapter must exist before setOffscreenPageLimit reads its trackr count.
        setupPagerAdapter();
        int pagerMargin = getResources().getDimensionPixelOffset(R.dimen.wearables_page_padding);
        pager.setPageMargin(pagerMargin);
        // All device pages stay created. With 0 devices the limit is 0, which ViewPager raises to
        // its minimum of 1.
        pager.setOffscreenPageLimit(pagerAdapter.getTrackrCount());
        // Children drawn outside the pager's narrowed bounds stay visible.
        pager.setClipChildren(false);

        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int margin = getResources().getDimensionPixelOffset(R.dimen.wearable_pager_margin);
        // For a 1080 px screen and a 40 px margin, the pager is 1000 px wide and centred
        // horizontally.
        int width = size.x - 2 * margin;
        int height = getResources().getDimensionPixelOffset(R.dimen.wearable_page_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        pager.setLayoutParams(params);

        // Each selection stores the new index and redraws the marker for it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                currentPage = position;
                showPage(currentPage);
            }
        });

        // The restored index is used by the showPage call at the end of this method.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(PAGER_PARAM);
        }

        // One info view is inflated here and reused for every info window.
        final View view = inflater.inflate(R.layout.trackr_map_infoview, null);
        getMap().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View result = null;
                // Other markers get null, so the map falls back to getInfoContents, which also
                // returns null, and then to its default window.
                if (marker != null && marker.equals(selectedMarker)) {

                    if (currentTrackr != null) {
                        LatLng latLng = null;
                        // Picks the position by the same rule as showPage.
                        if (!currentTrackr.isConnected() && currentTrackr.hasLocation()) {
                            latLng = new LatLng(currentTrackr.getLatitude(), currentTrackr.getLongitude());
                        } else {
                            LocationItem location = LastLocations.getLastLocation();
                            if (location != null) {
                                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                // When the last known location is used, its timestamp is copied
                                // onto the trackr so the time shown matches that location.
                                currentTrackr.setTimestamp(location.getTimestamp());
                            }
                        }
                        // Without a known position the info view is shown as it is.
                        if (latLng != null) {
                            TextView tvAddress = (TextView)view.findViewById(R.id.tv_info_address);
                            TextView tvTime = (TextView)view.findViewById(R.id.tv_info_time);
                            tvTime.setText(TimeFormatter.formatTime(MFamilyApplication.getAppContext(), Prefs.getTimeFormat(), currentTrackr.getTimestamp()));

                            // This loader is given the address view and the marker, unlike the one
                            // started in showPage.
                            AddressLoader addressLoader = new AddressLoader(latLng, tvAddress, selectedMarker);
                            addressLoader.execute(new LatLng[0]);
                        }
                    }
                    result = view;
                }

                return result;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        getMap().setPadding(0,0,0,0);

        // Draws the page at currentPage, the restored one after recreation, before any page-change
        // event fires.
        showPage(currentPage);

        return rootView;
    }

    /**
     * Replaces the adapter with one built from the trackrs currently stored; pager must be
     * non-null. Callers select currentPage again afterwards, as DeviceEventReceiver and
     * onHiddenChanged do.
     */
    void setupPagerAdapter() {
        DataManager d = DataManager.getInstance();
        TrackrDao trackrDao = d.getTrackrDao();
        pagerAdapter = new TrackrPagerAdapter(trackrDao.getTrackrs(), this);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onDestroyView() {
        // Nulling these tells DeviceEventReceiver and onHiddenChanged that no view exists.
        super.onDestroyView();
        pager = null;
        rootView = null;
        pagerAdapter = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again with a view rebuilds the adapter from storage, moves to
        // currentPage without animation and sets currentTrackr before showPage draws it.
        if (hidden) {
            currentTrackr = null;
        } else {
            if (pager != null) {
                if (currentTrackr == null) {
                    setupPagerAdapter();
                    pager.setCurrentItem(currentPage, false);
                    currentTrackr = pagerAdapter.getTrackr(currentPage);
                }
                showPage(currentPage);
            }
        }
    }

    @Override
    public final void setDeviceAlert(String deviceAddress, boolean enabled) {
        // Broadcasts a start or stop alert action carrying the device address.
        String action = enabled ? "com.pelrora.mfamily.trackr.action.DEVICE_ALERT_START" : "com.pelrora.mfamily.trackr.action.DEVICE_ALERT_STOP";
        Intent intent = new Intent(action);
        intent.putExtra("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS", deviceAddress);
        hostActivity.sendBroadcast(intent);
    }

    @Override
    public final void openDeviceSettings(String deviceAddress) {
        // The address is passed under the key device_address in the settings fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putString("device_address", deviceAddress);
        Fragment f = TrackrSettingsFragment.instantiate(getContext(), TrackrSettingsFragment.class.getName(), bundle);
        navigator.showFragment(f);
    }

    @Override
    public final void addDevice() {
        navigator.showFragment(new ConnectOrBuyTrackrFragment());
    }

    /**
     * Needs no arguments; pages come from storage and the page index from saved state.
     */
    public static Fragment newInstance() {
        return new WearablesMapFragment();
    }
}
