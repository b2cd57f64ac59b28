// Stand-in for the Play Install Referrer library's client. The Play Store that serves install
// referrers is not on this machine, so a connection answers FEATURE_NOT_SUPPORTED and there are no
// details.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Calls back synchronously, unlike the library, which binds first.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        throw new RemoteException("no install referrer service");
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
