/*
 * Once SafeClickListener passes a click through, builds an InfoWindowClickTask from the
 * presenter's listener and the item's marker. It then runs that task directly on the calling
 * thread.
 */
package com.pelrora.mfamily.ui.map;

import android.view.View;

import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.ui.views.SafeClickListener;

/**
 * Runs the item's info-window action on click, through SafeClickListener.
 */
final class AreaCircleClickListener extends SafeClickListener {
    final FamilyMapPresenter presenter;
    final MapItem item;

    AreaCircleClickListener(FamilyMapPresenter familyMapPresenter, MapItem mapItem) {
        presenter = familyMapPresenter;
        item = mapItem;
    }

    @Override
    public void onSafeClick(View v) {
        new InfoWindowClickTask(presenter.listener, item.getMarker()).run();
    }
    
}
