/*
 * Callbacks carrying one id with a state, lists of ids, or a loading flag.
 */
package com.pelrora.mfamily.chat;

import java.util.List;

public interface SyncStateListener {
    void onItemChanged(long id, boolean state);

    void onItemsLoaded(List<Long> ids);

    void onLoadingChanged(boolean loading);

    void onItemsRemoved(List<Long> ids);
}
