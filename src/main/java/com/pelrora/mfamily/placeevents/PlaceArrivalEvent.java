/*
 * Place schedule presenter whose applySchedule passes the setting and arrive flag straight to
 * saveSchedule, with no other step. The constructor forwards every argument to
 * PlaceSchedulePresenter.
 */
package com.pelrora.mfamily.placeevents;

import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceArrivalEvent extends PlaceSchedulePresenter {
    @Override
    public final void applySchedule(@NotNull ScheduleSetting schedule, boolean arrive) {

        saveSchedule(schedule, arrive);
    }

    public PlaceArrivalEvent(@NotNull PlaceItem place, long userId, boolean showBackButton, @Nullable String defaultPlace) {
        super(place, userId, showBackButton, defaultPlace);
    }
}
