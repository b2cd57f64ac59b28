/*
 * Shows an SOS alert for a tracked device: the user's name, a device description, a map with the
 * device or user pin, and an action button that dials a phone or opens navigation.
 * createForNotification loads the device info on the IO scheduler and returns the audio subclass
 * when the notification has audio; the user id and device go in as arguments, and onCreate reads
 * them back. onViewCreated looks up the user, configures the button and attaches a child map
 * fragment. It also subscribes to device changes, so each change reloads the device info and
 * redraws the map; onDestroy unsubscribes.
 */
package com.pelrora.mfamily.ui.dialogs.sos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.ui.map_components.MapItemFactory;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.DeviceUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Single;

public class DeviceSosDialog extends DialogFragment
{
    /**
     * Set when getMapAsync delivers the map and cleared in onDestroy. reloadDeviceInfo redraws
     * only while it is non-null.
     */
    private GoogleMap map;
    /**
     * Looked up by userId in onViewCreated. When it is null, view setup stops early and onResume
     * dismisses the dialog.
     */
    UserItem user;
    private Long userId;

    /**
     * Device and its last location from the DEVICE argument, replaced on each reload and visible
     * to subclasses.
     */
    protected DeviceFullInfo deviceInfo;

    /**
     * Device change subscription made in onViewCreated and unsubscribed in onDestroy.
     */
    private Subscription subscription;
    /**
     * Holds the pin views that showDeviceOnMap adds.
     */
    FrameLayout pinContainer;

    public DeviceSosDialog()
    {
    }

    public static Single<DeviceSosDialog> createForNotification(final SosNotification notification)
    {
        // Results that are null or have no item are filtered out before a dialog is built. The
        // audio variant is the only one that also receives the notification.
        return DeviceRepository.getInstance().getDeviceFullInfo(notification.getDeviceId())
                .filter(it -> it != null && it.item != null)
                .subscribeOn(Schedulers.io())
                .map(it ->
                {
                    // The user id comes from the device item, not from the notification.
                    final long userId = it.item.getUserId();
                    if (notification.hasAudio())
                    {
                        DeviceSosDialog dialog = new DeviceAudioSosDialog();
                        Bundle args = new Bundle();
                        args.putLong("USER_ID", userId);
                        args.putParcelable("DEVICE", it);
                        args.putParcelable("SOS_NOTIFICATION", notification);
                        dialog.setArguments(args);
                        return dialog;
                    }
                    else
                    {
                        DeviceSosDialog dialog = new DeviceSosDialog();
                        Bundle args = new Bundle();
                        args.putLong("USER_ID", userId);
                        args.putParcelable("DEVICE", it);
                        dialog.setArguments(args);
                        return dialog;
                    }
                })
                .toSingle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getLong gives 0 when the key is absent.
        userId = args.getLong("USER_ID");
        deviceInfo = args.getParcelable("DEVICE");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return inflater.inflate(R.layout.dialog_sos_trackimo, container);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        map = null;
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView userName = (TextView) view.findViewById(R.id.user_name);
        TextView description = (TextView) view.findViewById(R.id.description);
        Button actionButton = (Button) view.findViewById(R.id.action_button);
        pinContainer = (FrameLayout) view.findViewById(R.id.fl_pin_container);

        user = ControllersProvider.getInstance().getUserController().getUserById(userId);
        if (user == null)
        {
            return;
        }

        // One flag tracks the device's SOS phone and the other the user's own phone; an empty
        // string counts as absent.
        final boolean hasSosPhone = hasDeviceInfo() && !TextUtils.isEmpty(deviceInfo.item.getSosPhone());
        final boolean hasUserPhone = !TextUtils.isEmpty(user.getPhone());

        // For example, an empty SOS phone with a user phone set gives "call now", and the tap
        // dials the user. If both are empty, the text is "view route".
        actionButton.setText(hasSosPhone || hasUserPhone ? R.string.call_now : R.string.view_route);

        FragmentManager fragmentManager = getChildFragmentManager();
        // Reusing a map fragment found by tag means no second one is added when the child manager
        // already holds one, for example after recreation.
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag("mapFragment");
        if (mapFragment == null)
        {
            mapFragment = new SupportMapFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.map, mapFragment, "mapFragment");
            transaction.commit();
            // Applies the add at once instead of on a later pass of the main loop.
            fragmentManager.executePendingTransactions();
        }

        mapFragment.getMapAsync(googleMap ->
        {
            map = googleMap;
            showDeviceOnMap(googleMap);
        });

        userName.setText(user.getName());
        if (deviceInfo != null)
        {
            // The device name is the string resource that DeviceIconResolver picks for the device
            // item.
            String deviceName = getString(DeviceIconResolver.resolve(deviceInfo.item).nameResId);
            description.setText(getString(R.string.device_sos_description, user.getName(), deviceName));
        }

        LocationItem locationItem;
        // Uses the device's own location, copied into a new LocationItem. If there is none, it
        // falls back to the user's last location from the location controller.
        if (deviceInfo != null && deviceInfo.locationItem != null)
        {
            locationItem = new LocationItem(deviceInfo.locationItem);
        }
        else
        {
            locationItem = ControllersProvider.getInstance().getLocationController().getLocationForUser(user.getUserId());
        }

        // With no location and no phone, no branch of onActionClicked would act, so the button is
        // hidden.
        if (locationItem == null && !hasSosPhone && !hasUserPhone)
        {
            actionButton.setVisibility(View.GONE);
        }

        // The flags and location are captured now, so later reloads of deviceInfo do not change
        // what the button does.
        actionButton.setOnClickListener(v -> onActionClicked(hasSosPhone, hasUserPhone, locationItem));

        subscription = DeviceRepository.getInstance()
                .observeDeviceChanges()
                .subscribe(new DeviceSosReloadAction(this));
    }

    /**
     * The SOS phone comes first, then the user phone, then navigation to the location. The dialog
     * is dismissed after whichever branch runs, including when none applies.
     */
    final void onActionClicked(final boolean hasSosPhone, final boolean hasUserPhone, final LocationItem locationItem)
    {
        if (hasSosPhone)
        {
            DeviceUtils.dialPhone(getActivity(), hasDeviceInfo() ? deviceInfo.item.getSosPhone() : "");
        }
        else
        {
            if (hasUserPhone)
            {
                DeviceUtils.dialPhone(getActivity(), user.getPhone());
            }
            else
            {
                if (locationItem != null)
                {
                    DeviceUtils.openNavigation(getActivity(), locationItem);
                }
            }
        }
        dismiss();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Handles the early return in onViewCreated when the user was not found.
        if (user == null)
        {
            dismiss();
        }
    }

    private boolean hasDeviceInfo()
    {
        return deviceInfo != null && deviceInfo.item != null;
    }

    private void showDeviceOnMap(final GoogleMap googleMap)
    {
        // A top padding of 70 dp, converted to pixels, moves the point the camera centers on below
        // the top edge.
        googleMap.setPadding(0, DeviceUtils.dpToPx(getContext(), 70), 0, 0);


        MapItem<?> mapItem;
        // Without a device location the user's pin is shown instead, built from the user looked up
        // again by id.
        if (deviceInfo.locationItem == null)
        {
            mapItem = MapItemFactory.createUserMapItem(ControllersProvider.getInstance().getUserController().getUserById(userId), null);
        }
        else
        {
            mapItem = MapItemFactory.createDeviceMapItem(deviceInfo);
        }

        if (mapItem != null)
        {
            // The pin view goes into pinContainer with its padding removed and its action button
            // and time layout hidden.
            View view = mapItem.getView(getContext());
            view.setPadding(0, 0, 0, 0);
            View actionBtn = view.findViewById(R.id.action_btn);
            if (actionBtn != null)
            {
                actionBtn.setVisibility(View.GONE);
            }
            View timeLayout = view.findViewById(R.id.time_layout);
            if (timeLayout != null)
            {
                timeLayout.setVisibility(View.GONE);
            }
            pinContainer.addView(view);

            // Each marker emission clears the map, so only the latest marker remains. The camera
            // then animates to the item's position at zoom 15.8.
            mapItem.getMarkerOptionsObservable().subscribe((markerOptions) ->
            {
                googleMap.clear();
                googleMap.addMarker(markerOptions);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapItem.getPosition(), 15.8f));
            });
        }
    }

    final void reloadDeviceInfo()
    {
        // Fetches fresh info for the same device and applies it on the main thread. Null or
        // item-less results are skipped, and errors show a snackbar through DeviceSosErrorAction.
        DeviceRepository.getInstance().getDeviceFullInfo(deviceInfo.getDeviceId())
                .filter(it -> it != null && it.item != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((info) ->
                {
                    deviceInfo = info;
                    if (map != null)
                    {
                        showDeviceOnMap(map);
                    }
                }, new DeviceSosErrorAction(this));
    }
}
