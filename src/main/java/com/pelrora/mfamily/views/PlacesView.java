/*
 * MVP view contract for editing a place's schedule. The presenter shows the place with its
 * schedule setting and adds, changes, removes or edits TimeOfDay entries. It also toggles save,
 * delete, map, editing, loading and refresh states, and shows progress and errors.
 */
package com.pelrora.mfamily.views;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.pelrora.mfamily.utils.model.TimeOfDay;

public interface PlacesView extends MvpView {
    void showPlace(ScheduleSetting placeItem, PlaceItem place);

    void showPlaceItem(TimeOfDay timeOfDay);

    void showPlaceChange(TimeOfDay old, TimeOfDay timeOfDay);

    void setPlacesLoading(boolean loading);

    void showPlaceRemoved(TimeOfDay timeOfDay);

    void setSaveEnabled(boolean enabled);

    void showPlaceEdit(TimeOfDay timeOfDay);

    void setDeleteEnabled(boolean enabled);

    void showPlacesEmpty();

    void setMapEnabled(boolean enabled);

    void setRefreshing(boolean refreshing);

    void setEditable(boolean editable);

    void showProgress();

    void hideProgress();

    void showError();
}
