/*
 * An Rx action whose call ignores its argument and only triggers
 * LocationAlertsFragment.logSavedPlaces(); its one shared instance is held in action.
 */
package com.pelrora.mfamily.ui.fragments.places;

import rx.functions.Action1;

final class LocationAlertsAction implements Action1 {
    static final Action1 action = new LocationAlertsAction();

    private LocationAlertsAction() {
    }

    @Override
    public final void call(Object obj) {
        LocationAlertsFragment.logSavedPlaces();
    }
}
