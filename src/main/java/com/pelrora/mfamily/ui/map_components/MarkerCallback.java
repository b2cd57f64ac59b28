/*
 * A Single source that, when subscribed, builds the default active-location pin for its owner's
 * user, sets it at the owner's current location, and emits it once.
 */
package com.pelrora.mfamily.ui.map_components;

import com.google.android.gms.maps.model.MarkerOptions;

import rx.Single;
import rx.SingleSubscriber;

final class MarkerCallback<T> implements Single.OnSubscribe<MarkerOptions> {
    final UserMarker owner;

    MarkerCallback(UserMarker userMarker) {
        this.owner = userMarker;
    }

    @Override
    public final void call(SingleSubscriber<? super MarkerOptions> subscriber) {
        MarkerOptions markerOptions = MarkerFactory.defaultUserMarker(UserMarker.getContext(this.owner), this.owner.getUser());
        markerOptions.position(this.owner.getPosition());
        subscriber.onSuccess(markerOptions);
    }
}
