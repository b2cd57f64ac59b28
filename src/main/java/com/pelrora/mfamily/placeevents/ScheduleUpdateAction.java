/*
 * Rx callback that ignores its argument and disables saving on the presenter's view. It then calls
 * saveSchedule with the negation of the stored arrive flag. Finally it hides progress when offline
 * or shows the empty-places state when online.
 */
package com.pelrora.mfamily.placeevents;

import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.pelrora.mfamily.views.PlacesView;

import rx.functions.Action1;

final class ScheduleUpdateAction<T> implements Action1 {
    final boolean arrive;
    final EditSchedulePresenter manager;
    final ScheduleSetting schedule;

    @Override
    public final void call(Object t) {

        PlacesView view = this.manager.getView();
        if (view != null)
            view.setSaveEnabled(false);
        this.manager.saveSchedule(this.schedule, !arrive);

        if (!NetworkUtils.isOnline()) {
            // The view is fetched and null-checked again before each use rather than reused from
            // the first lookup.
            view = this.manager.getView();

            if (view != null)
                view.hideProgress();
            return;
        }
        view = this.manager.getView();
        if (view != null)
            view.showPlacesEmpty();
    }

    ScheduleUpdateAction(EditSchedulePresenter editSchedulePresenter, ScheduleSetting scheduleSetting, boolean z) {
        this.manager = editSchedulePresenter;
        this.schedule = scheduleSetting;
        this.arrive = z;
    }
}
