/*
 * Single stateless connection-failure listener shared through INSTANCE. It is handed to the Google
 * API client's auto-manage setup in the location screen and only logs each failure through the
 * activity's static logger.
 */
package com.pelrora.mfamily.ui.fragments.location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    static final GoogleApiClient.OnConnectionFailedListener INSTANCE;

    static {
        INSTANCE = new ConnectionFailedListener();
    }

    private ConnectionFailedListener() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LocationEnableActivity.logConnectionFailure();
    }
}
