/*
 * Callback that delivers loaded location items along with a Bundle.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import com.pelrora.mfamily.storage.model.LocationItem;

import java.util.List;

public interface LocationsListener {
    void onLocationsLoaded(List<LocationItem> locationItems, Bundle bundle);
}
