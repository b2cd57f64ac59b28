package com.pelrora.mfamily.placeevents;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Schedule presenter of an existing place: each change is shown at once, sent to the server with
 * the place, and then stored; when the server refuses it the change is taken back.
 */
public final class EditSchedulePresenter extends PlaceSchedulePresenter {

    public EditSchedulePresenter(@NotNull PlaceItem place, long userId, boolean is24HourFormat, String deviceId) {
        super(place, userId, is24HourFormat, deviceId);
    }

    @Override
    public final void applySchedule(@NotNull ScheduleSetting schedule, boolean enabled) {
        // The change is applied before the upload. The error action gets the same schedule and
        // flag so it can take the change back.
        saveSchedule(schedule, enabled);
        // The first action runs on success and the second on error, both on the main thread.
        uploadPlace()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArrivalConfirmAction(this), new ScheduleUpdateAction(this, schedule, enabled));
    }

    private Observable<?> uploadPlace() {
        PlaceItem place = getPlace();
        // An AreaItem goes through the area controller. Any other place is cast to PopularPlace,
        // so it must be one.
        if (place instanceof AreaItem) {
            return ControllersProvider.getInstance().getAreaController().updateArea((AreaItem) place)
                    .toObservable();
        }
        return ControllersProvider.getInstance().getPopularPlacesManager()
                .uploadPopularPlaces(Collections.singletonList((PopularPlace) place));
    }

    final PlaceItem getItem() {
        return getPlace();
    }

    final ItemDao getStorage() {
        // The dao is chosen by the place's runtime class, so each place type is stored in its own
        // table.
        return AppDatabaseHelper.getInstance().getDao(getPlace().getClass());
    }
}
