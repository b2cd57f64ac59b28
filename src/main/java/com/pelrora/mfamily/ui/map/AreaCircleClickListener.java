package com.pelrora.mfamily.ui.map;

import android.view.View;

import com.pelrora.mfamily.ui.map_components.MapItem;
import com.pelrora.mfamily.ui.views.SafeClickListener;

/**
 * Passes the item and its view type to the presenter on click, through SafeClickListener.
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
        presenter.onItemClick(item.getItem(), item.getViewType());
    }
    
}
