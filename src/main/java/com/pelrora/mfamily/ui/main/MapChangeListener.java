/*
 * Keeps a reference to the presenter and implements the change marker and circle listener types.
 * Its circle added, changed and refreshed callbacks have empty bodies and do nothing.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.CircleListener;
import com.pelrora.mfamily.chat.ChangeMarker;
import com.pelrora.mfamily.storage.model.CircleItem;

final class MapChangeListener implements ChangeMarker, CircleListener {

    final MainPresenter presenter;

    MapChangeListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCircleAdded(CircleItem circleItem) {
    }

    @Override
    public void onCircleChanged(CircleItem oldItem, CircleItem newItem) {
    }

    @Override
    public void onCirclesRefreshed() {
    }
}
