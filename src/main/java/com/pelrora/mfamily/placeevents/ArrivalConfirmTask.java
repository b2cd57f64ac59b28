/*
 * Runs after ArrivalConfirmAction posts it through DatabaseThread.postFunction, reaching the
 * presenter through that action's manager field. The storage write happens on the calling thread,
 * and only the view update moves to the main looper.
 */
package com.pelrora.mfamily.placeevents;

import android.os.Handler;
import android.os.Looper;

import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.views.PlacesView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the presenter's item, then disables the save button on the main thread if a view is still
 * attached.
 */
final class ArrivalConfirmTask extends Lambda implements Function0 {
    final ArrivalConfirmAction action;

    @NotNull
    @Override
    public final Object invoke() {

        this.action.manager.getStorage().saveItem((Item) this.action.manager.getItem(), true);

        // The view is looked up inside the posted block, so a view that is gone by the time the
        // block runs is skipped.
        new Handler(Looper.getMainLooper()).post(() -> {
            PlacesView view = this.action.manager.getView();
            if (view != null)
                view.setSaveEnabled(false);
        });

        return Unit.INSTANCE;
    }

    ArrivalConfirmTask(ArrivalConfirmAction arrivalConfirmAction) {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
        this.action = arrivalConfirmAction;
    }
}
