/*
 * Callback contract with one method for a selected user and one for a selected device.
 */
package com.pelrora.mfamily.ui.map;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;

public interface SelectionListener {
    void onUserSelected(UserItem user);

    void onDeviceSelected(DeviceItem device);
}
