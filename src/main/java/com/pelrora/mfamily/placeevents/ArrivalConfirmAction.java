/*
 * Rx callback that ignores its argument and posts an ArrivalConfirmTask wrapping this action
 * through DatabaseThread; the task reaches the presenter through the manager field.
 */
package com.pelrora.mfamily.placeevents;

import com.pelrora.mfamily.concurrent.DatabaseThread;

import kotlin.jvm.functions.Function0;

import rx.functions.Action1;

final class ArrivalConfirmAction<T> implements Action1 {
    final EditSchedulePresenter manager;

    @Override
    public final void call(Object t) {
        DatabaseThread.postFunction((Function0) new ArrivalConfirmTask(this));
    }

    ArrivalConfirmAction(EditSchedulePresenter editSchedulePresenter) {
        this.manager = editSchedulePresenter;
    }
}
