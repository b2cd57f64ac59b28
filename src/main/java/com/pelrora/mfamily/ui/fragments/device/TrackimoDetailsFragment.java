/*
 * Detail screen for one tracker device: a map with the device's marker, plus the last-update time,
 * accuracy, address and battery text. The DeviceFullInfo comes from the "DEVICE" argument in
 * onCreate and is replaced as updates arrive. updateViews renders the text fields from it, and the
 * map code draws the marker from it. While the fragment is resumed, two DeviceRepository streams
 * are held in a CompositeSubscription. A device change triggers a reload of the full info followed
 * by updateViews. A location change rebuilds the info with the new location and redraws the map.
 * The map becomes available asynchronously, so location updates that arrive before onMapReady only
 * update deviceInfo.
 */
package com.pelrora.mfamily.ui.fragments.device;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceLocationItem;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.ui.map_components.MapItemFactory;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.address.AddressCallback;
import com.pelrora.mfamily.utils.address.AddressLoader;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TrackimoDetailsFragment extends MvpCompatTitleFragment
{

    @Override
    public final ToolbarButtonType getNavButtonType()
    {
        return ToolbarButtonType.BACK;
    }

    /**
     * Current state of the shown device, replaced whole whenever a device or location update for
     * its id arrives.
     */
    DeviceFullInfo deviceInfo;

    private TextView timeView;
    TextView addressView;
    private TextView accuracyView;
    private TextView batteryLevelView;

    /**
     * Holds both resume-time subscriptions so that onPause can end them together.
     */
    private CompositeSubscription subscriptions;

    /**
     * Null until onMapReady; the location handler checks it before drawing.
     */
    GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Precondition: the arguments carry a DeviceFullInfo under "DEVICE", because later methods
        // dereference deviceInfo without a null check.
        deviceInfo = args.getParcelable("DEVICE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_trackimo_details, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //device info changed
        Subscription deviceInfoSub = DeviceRepository.getInstance().observeDeviceChanges()
                                         .subscribe(new Action1<ItemsChanged>()
                                         {
                                             @Override
                                             public void call(ItemsChanged itemsChanged)
                                             {
                                                 // Only the updated list of the change is inspected
                                                 // here.
                                                 if(itemsChanged.hasUpdated())
                                                 {
                                                     // The updated list is cast to DeviceItem, and each
                                                     // item that matches starts its own refetch.
                                                     for(DeviceItem item : (List<DeviceItem>)itemsChanged.getUpdated())
                                                     {
                                                         // On a match the full info is fetched again from the
                                                         // repository, instead of combining the DeviceItem
                                                         // with the current snapshot.
                                                         if(item.getDeviceId().equals(deviceInfo.getDeviceId()))
                                                         {
                                                             // Results with no info or no item are dropped, and
                                                             // the result is delivered on the main thread because
                                                             // updateViews touches views.
                                                             DeviceRepository.getInstance().getDeviceFullInfo(deviceInfo.getDeviceId()).filter(it -> it != null && it.item != null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceFullInfo>() {
                                                                 @Override
                                                                 public void call(DeviceFullInfo info) {
                                                                     // Replaces the snapshot, so the location handler's
                                                                     // next rebuild starts from the refreshed item.
                                                                     deviceInfo = info;
                                                                     updateViews();
                                                                 }
                                                             });
                                                         }
                                                     }
                                                 }

                                             }
                                         });

        //device location changed
        Subscription deviceLocationSub = DeviceRepository.getInstance().observeLocations()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<List<DeviceLocationItem>>()
                                                {
                                                    @Override
                                                    public void call(List<DeviceLocationItem> deviceLocationItems)
                                                    {
                                                        // Every location in the batch is checked, so a batch
                                                        // holding several entries for this device redraws
                                                        // once per match.
                                                        for(DeviceLocationItem item : deviceLocationItems)
                                                        {
                                                            if(item.getDeviceId().equals(deviceInfo.getDeviceId()))
                                                            {
                                                                // Builds a new snapshot that keeps item,
                                                                // fitnessData, alert and oaxis from the old one and
                                                                // takes only the incoming location.
                                                                deviceInfo = new DeviceFullInfo(deviceInfo.item, item, deviceInfo.fitnessData, deviceInfo.alert, deviceInfo.oaxis);
                                                                // map stays null until onMapReady runs; a location
                                                                // change arriving before that is only stored.
                                                                if(map == null)
                                                                {
                                                                    continue;
                                                                }
                                                                // Removes the previous marker so that only the
                                                                // latest location is drawn.
                                                                map.clear();
                                                                int lastItemSpacing = DeviceUtils.dpToPx(getContext(), 70);
                                                                // Top padding of 70 dp; with map padding, the camera
                                                                // centers the marker in the area below it.
                                                                map.setPadding(0, lastItemSpacing, 0, 0);
                                                                // The marker is built from deviceInfo, which now holds
                                                                // the incoming location item.
                                                                final MapItem mapItem = MapItemFactory.createDeviceMapItem(deviceInfo);
                                                                // createDeviceMapItem may return null, and in that
                                                                // case the map stays cleared with no marker.
                                                                if(mapItem != null)
                                                                {
                                                                    mapItem.getMarkerOptionsObservable()
                                                                            .subscribe(new Action1<MarkerOptions>()
                                                                            {
                                                                                @Override
                                                                                public void call(MarkerOptions options)
                                                                                {
                                                                                    map.addMarker(options);
                                                                                    // The camera move waits for the marker options, so
                                                                                    // it happens after the marker is added.
                                                                                    final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapItem.getPosition(), 15.8f);
                                                                                    map.animateCamera(cameraUpdate);
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        }
                                                    }
                                                });

        // A new CompositeSubscription is created on each resume, because one that was unsubscribed
        // in onPause would unsubscribe anything added to it later.
        subscriptions = new CompositeSubscription();
        subscriptions.add(deviceInfoSub);
        subscriptions.add(deviceLocationSub);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends both streams while the fragment is paused; onResume subscribes again.
        if (subscriptions != null)
        {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        timeView = (TextView) view.findViewById(R.id.time);
        addressView = (TextView) view.findViewById(R.id.address);
        accuracyView = (TextView) view.findViewById(R.id.accuracy);
        batteryLevelView = (TextView) view.findViewById(R.id.battery_level);

        // Uses the child fragment manager so that the map fragment lives inside this fragment and
        // is restored with it.
        FragmentManager fragmentManager = getChildFragmentManager();

        final String tag = "treckimoDetailsFragment";

        // After recreation the map fragment may already exist under this tag, and reusing it
        // avoids a second map in R.id.map.
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag(tag);
        if(mapFragment == null)
        {
            mapFragment = new SupportMapFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.map, mapFragment, tag);
            transaction.commit();
            // Runs the add at once, so the new map fragment is attached before getMapAsync is
            // called on it.
            fragmentManager.executePendingTransactions();
        }

        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                // From here on the location handler can draw on the map.
                map = googleMap;
                // Same clear, padding and marker steps as the location handler, using whatever
                // deviceInfo holds when the map becomes ready.
                map.clear();
                int lastItemSpacing = DeviceUtils.dpToPx(getContext(), 70);
                map.setPadding(0, lastItemSpacing, 0, 0);
                final MapItem mapItem = MapItemFactory.createDeviceMapItem(deviceInfo);
                if(mapItem != null)
                {
                    mapItem.getMarkerOptionsObservable()
                            .subscribe(new Action1<MarkerOptions>()
                            {
                                @Override
                                public void call(MarkerOptions options)
                                {
                                    map.addMarker(options);
                                    final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapItem.getPosition(), 15.8f);
                                    map.animateCamera(cameraUpdate);
                                }
                            });
                }
            }
        });

        // Fills the text views from the argument snapshot right away, without waiting for any
        // update.
        updateViews();
    }

    final void updateViews()
    {
        // A device without a location shows no time or accuracy, and shows the unknown-address
        // text.
        DeviceLocationItem location = deviceInfo.locationItem;
        if (location == null)
        {
            // INVISIBLE keeps the time view's space in the layout, while GONE removes the accuracy
            // row.
            timeView.setVisibility(View.INVISIBLE);
            accuracyView.setVisibility(View.GONE);
        }
        else
        {
            timeView.setVisibility(View.VISIBLE);
            // Age of the fix, measured from its creation time to AppPreferences' current time in
            // seconds.
            timeView.setText(DateUtils.timeAgo(MFamilyApplication.getInstance(), AppPreferences.getCurrentTimeSeconds(), location.getCreatedAt()));

            // Accuracy is shown only when it is positive; zero or a negative value hides the row
            // and leaves its old text.
            accuracyView.setVisibility(location.getAccuracy() > 0 ? View.VISIBLE : View.GONE);
            if (location.getAccuracy() > 0)
            {
                String accuracyText = AppUtils.formatDistance(location.getAccuracy(), getContext());
                accuracyText = AppUtils.getFormattedString(R.string.accuracy_format, accuracyText);
                accuracyView.setText(accuracyText);
            }
        }

        String loadingText = getString(R.string.loading);
        String unknownText = getString(R.string.unknown_address);

        if (location != null)
        {
            // The loading placeholder is shown only while the address view is still empty, so a
            // reload keeps the previous address visible until the new one arrives; the
            // unknown-address text is passed as the fallback.
            AddressLoader.fromContract(location)
                    .setShowPlaceholder(TextUtils.isEmpty(addressView.getText()))
                    .setPlaceholder(loadingText)
                    .setFallback(unknownText)
                    .loadInto(addressView, new AddressCallback()
                    {
                        @Override
                        public void onAddressUnavailable()
                        {

                        }

                        @Override
                        public void onAddressLoaded(String address)
                        {
                            addressView.setText(address);
                        }
                    });
        }
        else
        {
            addressView.setText(unknownText);
        }

        // Battery text is always taken from the device item, even when there is no location.
        String batteryText = StringUtils2.getBatteryText(getContext(), deviceInfo.item);
        batteryLevelView.setText(batteryText);
    }

    @Override
    public final String getTitle()
    {
        // The title names the device's owner, looked up in the user controller by the item's user
        // id.
        return getString(R.string.users_trackimo,
                ControllersProvider.getInstance().getUserController().getUserById(deviceInfo.item.getUserId()).getName());
    }
}
