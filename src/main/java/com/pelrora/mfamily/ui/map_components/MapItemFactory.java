/*
 * Picks the MapItem subclass that represents a record, reading location and owner data from the
 * shared controllers. Friend items are split by type into invites, link invites and users. Users
 * go through a location check and then a visibility check, and devices are kept only when their
 * owning user is known. createVisibleUserMapItem, createFriendMapItem and createDeviceMapItem can
 * return null, meaning there is no item to show.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.permission.PermissionHost;

public final class MapItemFactory {
    public static MapItem createUserMapItem(UserItem userItem, PermissionHost permissionHost) {
        return userItem.isUserInvisible() ? new InvisibleUserMapItem(userItem, permissionHost) : new UserMarker2(userItem, permissionHost);
    }

    public static MapItem createAreaMapItem(AreaItem areaItem, MarkerOptions markerOptions) {
        return new AreaMapItem(areaItem, markerOptions);
    }

    public static MapItem createVisibleUserMapItem(UserItem userItem, boolean noLocation, PermissionHost permissionHost) {
        // A user with no stored location never reaches the invisibility check. With noLocation
        // true nothing is made; otherwise a NoLocationUserMapItem is returned.
        if (ControllersProvider.getInstance().getLocationController().getLocationForUser(userItem.getNetworkId()) == null) {
            return noLocation ? null : new NoLocationUserMapItem(userItem);
        } else {
            return createUserMapItem(userItem, permissionHost);
        }
    }

    public static MapItem createFriendMapItem(FriendItem friendItem, PermissionHost permissionHost) {
        switch (friendItem.getType()) {
            case INVITE:
                return new InviteMarker((InviteItem) friendItem);
            case USER:
                // Passing false means a friend with no location still gets a NoLocationUserMapItem
                // rather than null.
                return createVisibleUserMapItem((UserItem) friendItem, false, permissionHost);
            case LINK_INVITE:
                return new LinkInviteMapItem((LinkInviteItem) friendItem);
            // Friend types other than these three get no map item.
            default:
                return null;
        }
    }

    public static MapItem createDeviceMapItem(DeviceFullInfo deviceFullInfo) {
        // Returns null when the user controller does not know the device's user, because
        // DeviceMapItem looks up that user to build its marker.
        return ControllersProvider.getInstance().getUserController().getUserById(deviceFullInfo.item.getUserId()) == null ? null : new DeviceMapItem(deviceFullInfo);
    }
}
