package com.pelrora.mfamily.ui.dependetCircleSelection;

import com.pelrora.mfamily.storage.model.CircleItem;

import java.util.List;

public interface CircleSelectionView extends com.hannesdorfmann.mosby.mvp.MvpView {

    /**
     * Ids of the circles currently ticked.
     */
    List<Long> getSelectedCircleIds();

    void showCircles(List<CircleItem> circles);

    void showProgress();

    void hideProgress();

    void openMyFamily(long userId);
}
