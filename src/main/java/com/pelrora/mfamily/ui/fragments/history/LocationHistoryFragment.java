package com.pelrora.mfamily.ui.fragments.history;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LocationsListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.LocationHistoryAdapter;
import com.pelrora.mfamily.ui.fragments.FragmentWithMap;
import com.pelrora.mfamily.ui.map_components.HistoryPin;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.location.LocationHistoryUtils;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;

/**
 * One member's location history, a day at a time: the day's places as numbered pins on the map
 * and as a list. The day is read from the local store and loaded from the server, and the view
 * follows the store's updates for this member and day.
 */
public class LocationHistoryFragment extends FragmentWithMap implements LocationsListener {

    private static final String USER_ID_KEY = "USER_ID";
    private static final String NAME_KEY = "NAME";

    final LocationController locationService = ControllersProvider.getInstance().getLocationController();
    private final List<LocationHistoryItem> items = new ArrayList<>();
    private final List<HistoryPin> pins = new ArrayList<>();
    private LocationHistoryAdapter adapter;
    private TextView dateView;
    private View emptyView;
    private long userId;
    private String name;
    /**
     * Counted in days from today: 0 is today, -1 is yesterday. The right arrow stops at 0; the
     * left arrow has no limit.
     */
    private int dayOffset;

    public static LocationHistoryFragment newInstance(UserItem user) {
        Bundle args = new Bundle();
        args.putLong(USER_ID_KEY, user.getNetworkId());
        args.putString(NAME_KEY, user.getNickname());
        LocationHistoryFragment fragment = new LocationHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getLong(USER_ID_KEY);
        name = getArguments().getString(NAME_KEY);
        // The listener lives from onCreate to onDestroy, longer than the view, so each result is
        // checked before use.
        locationService.addListener(this);
    }

    @Override
    public void onDestroy() {
        locationService.removeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_history_fragment, container, false);
        dateView = (TextView) view.findViewById(R.id.history_date);
        emptyView = view.findViewById(R.id.no_location_history_layout);
        adapter = new LocationHistoryAdapter(getActivity(), items);
        ListView list = (ListView) view.findViewById(R.id.location_history_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, itemView, position, id) ->
                Observable.just(position).subscribe(new ItemSelectCallback(this, position)));
        view.findViewById(R.id.history_switcher_left_arrow).setOnClickListener(v -> {
            dayOffset--;
            reloadDay();
        });
        view.findViewById(R.id.history_switcher_right_arrow).setOnClickListener(v -> {
            if (dayOffset < 0) {
                dayOffset++;
                reloadDay();
            }
        });
        reloadDay();
        return view;
    }

    public LocationHistoryAdapter getAdapter() {
        return adapter;
    }

    private int dayStart() {
        // Local midnight of today moved by dayOffset days, in Unix seconds. For example, -1 gives
        // yesterday's 00:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Shows the stored places of the chosen day at once and asks the server for that day.
     */
    final void reloadDay() {
        int from = dayStart();
        // This is a fixed 86,400 s. On a day when the clock shifts, the span ends an hour before
        // or after the next local midnight.
        int to = from + 24 * 60 * 60;
        // Multiplied as a long so the milliseconds don't overflow int.
        dateView.setText(DateFormat.getMediumDateFormat(getActivity()).format(from * 1000L));
        locationService.processHistoryResponse(userId, from, to, false, false);
        locationService.loadHistory(userId, from, to, 0);
    }

    final void reload() {
        reloadDay();
    }

    @Override
    public void onLocationsLoaded(List<LocationItem> locations, Bundle extra) {
        // Results for another member, or for a day other than the one now shown, are dropped.
        // Missing keys fall back to values that don't match.
        if (extra == null || extra.getLong("USER_ID", Long.MIN_VALUE) != userId
                || extra.getInt("FROM_TIME", -1) != dayStart()) {
            return;
        }
        // The history is built on the calling thread; only the list and map update is posted to
        // the main thread.
        final List<LocationHistoryItem> history = LocationHistoryUtils.buildHistory(locations, context);
        handler.post(() -> {
            // The page may have left by the time this runs.
            if (!isAdded()) {
                return;
            }
            items.clear();
            items.addAll(history);
            // The old selection pointed into the old list.
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            showPins();
        });
    }

    private void showPins() {
        // Pins are rebuilt in item order, so pin i belongs to row i; refreshListItem relies on
        // that.
        for (HistoryPin pin : pins) {
            pin.remove();
        }
        pins.clear();
        // This runs both when data arrives and when the map is ready, so the pins show whichever
        // comes last.
        GoogleMap map = getGoogleMap();
        for (LocationHistoryItem item : items) {
            HistoryPin pin = new HistoryPin(getActivity(), item);
            pin.addToMap(map, false);
            pins.add(pin);
        }
    }

    /**
     * The pin of a tapped marker, or null for a marker that is not one of this day's pins.
     */
    final HistoryPin findMarkerFor(Marker marker) {
        for (HistoryPin pin : pins) {
            if (pin.isMarker(marker)) {
                return pin;
            }
        }
        return null;
    }

    /**
     * A list row was chosen: its pin is selected and its place shown.
     */
    final void refreshListItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        GoogleMap map = getGoogleMap();
        for (int i = 0; i < pins.size(); i++) {
            HistoryPin pin = pins.get(i);
            // Every pin is redrawn so only the chosen one is drawn as selected. The camera keeps
            // its current zoom.
            pin.remove();
            pin.addToMap(map, i == position);
            if (i == position) {
                pin.showInfoWindow();
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(pin.getLatLng(), map.getCameraPosition().zoom));
            }
        }
    }

    /**
     * A tap on the map outside the pins: nothing stays selected.
     */
    final void refreshMarkers() {
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        for (HistoryPin pin : pins) {
            pin.hideInfoWindow();
        }
    }

    @Override
    protected void onMapPrepare() {
        GoogleMap map = getGoogleMap();
        map.setInfoWindowAdapter(new PinInfoWindowAdapter(this, getActivity()));
        map.setOnMapClickListener(new MapClickCallback(this));
        showPins();
    }

    @Override
    public String getTitle() {
        // Without a name the generic title is shown.
        return name != null ? name : getString(R.string.location_history);
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }
}
