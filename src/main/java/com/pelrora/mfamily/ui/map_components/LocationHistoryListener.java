/*
 * Callback for a click on one location-history item, which is passed to the listener.
 */
package com.pelrora.mfamily.ui.map_components;

import com.pelrora.mfamily.utils.model.LocationHistoryItem;

public interface LocationHistoryListener
{
    void onHistoryItemClick(LocationHistoryItem item);
}
