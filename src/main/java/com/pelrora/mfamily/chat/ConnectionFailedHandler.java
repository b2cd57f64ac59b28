/*
 * Stateless singleton listener for a failed Google API client connection; it ignores the result it
 * is given and forwards the event to a static LocationController hook.
 */
package com.pelrora.mfamily.chat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {

    static final GoogleApiClient.OnConnectionFailedListener INSTANCE = new ConnectionFailedHandler();

    private ConnectionFailedHandler() {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        LocationController.handleConnectionFailed();
    }

}
