/*
 * Carries out the action for a tapped info window after MapEventListener posts it with a delay. It
 * finds the marker's map item, then for users and devices picks an action from the item's view
 * type through ActionSwitchMap, and for invites shares a link invite or resends an invite. User
 * actions ask for location permission, open account, device or area screens, send a push request,
 * or start navigation to the user's location; device actions open the device screens.
 */
package com.pelrora.mfamily.ui.map;

import com.google.android.gms.maps.model.Marker;
import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.network.requests.PushRequest;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.EditAreaPlaceFragment;
import com.pelrora.mfamily.ui.fragments.NoFamilyFragment;
import com.pelrora.mfamily.ui.fragments.device.DependentDevicesFragment;
import com.pelrora.mfamily.ui.fragments.device.SelectableMyDevicesFragment;
import com.pelrora.mfamily.ui.fragments.device.WatchFitnessFragment;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.permission.PermissionCodes;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.LatLng;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class InfoWindowClickTask implements Runnable {

    private final MapEventListener listener;
    private final Marker marker;

    InfoWindowClickTask(MapEventListener listener, Marker marker) {
        this.listener = listener;
        this.marker = marker;
    }

    @Override
    public void run() {
        // Copies the fields to locals before the presenter is read from the listener.
        MapEventListener listener = this.listener;
        Marker marker = this.marker;
        // A marker with no map item leads to no action.
        final MapItem<?> component = listener.presenter.findComponent(marker);
        if (component != null) {
            final FamilyMapPresenter presenter = listener.presenter;
            Object obj = component.getItem();
            // The table is indexed by view type minus one, so the view type must lie between 1 and
            // the table's length.
            int mode = component.getViewType();

            if (obj instanceof UserItem) {
                UserItem item = (UserItem) obj;
                // the view type selects the action through a lookup table
                switch (ActionSwitchMap.VALUES[mode - 1]) {
                    case 1:
                        // Asks for location permission with request code 299;
                        // LocationPermissionCallback gets the result along with the presenter and
                        // user.
                        presenter.getFragment().requestPermission(PermissionCodes.LOCATION, 299,
                                new LocationPermissionCallback(presenter, item));
                        break;
                    case 2:
                        presenter.getMainActivity().addFragment(new MyAccountFragment());
                        break;
                    case 3:
                        // Without a connection, the error snackbar is posted to the presenter's
                        // handler and shown only if the map is still ready and the fragment added.
                        if (!NetworkUtils.ensureConnected(presenter.getMainActivity())) {
                            presenter.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (presenter.isMapReady() && presenter.getFragment().isAdded()) {
                                        String messageText = presenter.getMainActivity().getString(R.string.no_internet_connection);
                                        SnackbarHelper.showMessage(presenter.getMainActivity(), messageText, 2500, NoticeType.ERROR);
                                    }
                                }
                            });
                        } else {
                            // Sends the push command on the io scheduler with results on the main
                            // thread; success goes to PushSentAction and errors to EmptyAction,
                            // which ignores them.
                            ApiServices.getCommandService()
                                    .sendCommand(new PushRequest(item.getUserId(), "32"))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new PushSentAction(presenter, item), EmptyAction.INSTANCE);
                        }
                        break;
                    case 4:
                        // Opens navigation to the user's known location, or warns when none is
                        // stored.
                        LocationItem location = presenter.getLocationController().getLocationForUser(item.getUserId());
                        if (location != null) {
                            DeviceUtils.openNavigation(presenter.getMainActivity(), location);
                        } else {
                            String warning = presenter.getMainActivity().getString(R.string.unable_find_current_location);
                            SnackbarHelper.showMessage(presenter.getMainActivity(), warning, 2500, NoticeType.WARNING);
                        }
                        break;
                    case 5:
                        presenter.getMainActivity().addFragment(new DependentDevicesFragment());
                        break;
                    case 6:
                        // Area creation stops at the upgrade dialog when no more areas may be
                        // added, then at NoFamilyFragment when the user has no shared circle.
                        if (!ControllersProvider.getInstance().getAreaController().canAddArea()) {
                            String msg = StringUtils2.getStringWithCount(presenter.getMainActivity(),
                                    R.string.need_upgrade_to_premium_dialog_text_areas);
                            AppUtils.showUpgradeDialog(presenter.getMainActivity(), msg, DialogButtons.AREAS);
                        } else {
                            UserManager userController = ControllersProvider.getInstance().getUserController();
                            if (!userController.hasSharedCircle()) {
                                NoFamilyFragment noFamilyFragment = NoFamilyFragment.newInstance(
                                        presenter.getMainActivity().getString(R.string.new_alert),
                                        presenter.getMainActivity().getString(R.string.need_to_have_family_to_create_alert));
                                presenter.getMainActivity().addFragment(noFamilyFragment);
                            } else {
                                LocationItem locationItem = ControllersProvider.getInstance().getLocationController()
                                        .getLocationForUser(userController.getCurrentUser().getNetworkId());
                                // The area editor opens at the current user's location, or with
                                // null when no location is stored.
                                LatLng location2 = null;
                                if (locationItem != null) {
                                    location2 = new LatLng(locationItem.getLatitude(), locationItem.getLongitude());
                                }
                                EditAreaPlaceFragment fragment = EditAreaPlaceFragment.newInstance(null, false, location2);
                                presenter.getMainActivity().addFragmentAnimated(fragment, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof DeviceFullInfo) {
                DeviceFullInfo fullInfo = (DeviceFullInfo) obj;
                switch (ActionSwitchMap.VALUES[mode - 1]) {
                    case 5:
                        presenter.getMainActivity().addFragment(new DependentDevicesFragment());
                        break;
                    case 7:
                        // Opens device screens only for the current user's own devices or a
                        // child's; other devices do nothing.
                        if (presenter.getUserController().isChildOfCurrentUserById(fullInfo.item.getUserId()) ||
                                presenter.getUserController().getCurrentUser().getUserId() == fullInfo.item.getUserId()) {
                            // TRACKIMO and OAXIS devices open the device list with this device
                            // preselected; any other type opens the fitness screen.
                            if (fullInfo.item.getDeviceType() == DeviceItem.DeviceType.TRACKIMO ||
                                    fullInfo.item.getDeviceType() == DeviceItem.DeviceType.OAXIS) {
                                presenter.getMainActivity().addFragmentAnimated(SelectableMyDevicesFragment.newInstanceWithDevice(fullInfo.item), true);
                            } else {
                                presenter.getMainActivity().addFragment(WatchFitnessFragment.newInstance(fullInfo.getDeviceId(), fullInfo.item.getUserId()));
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof LinkInviteItem || obj instanceof InviteItem) {
                // Link invites are shared again; other invites are resent by their network id as a
                // string, with InvitationCallback handling the result.
                if (obj instanceof LinkInviteItem) {
                    ControllersProvider.getInstance().getLinkInviteManager()
                            .shareLink(presenter.getMainActivity(), (LinkInviteItem) obj);
                } else if (obj instanceof InviteItem) {
                    ControllersProvider.getInstance().getInviteCache()
                            .resendInvite(String.valueOf(((InviteItem) obj).getNetworkId()), new InvitationCallback(presenter));
                }
            }
        }
    }
}
