/*
 * ApiConfig with fixed values. The app name and client id come from the constructor, and the base
 * address, version and country code are constants. The other values are read from AppPreferences
 * and CertificatePins on every call, so they follow whatever those hold at that moment.
 */
package com.pelrora.mfamily.network;

import com.pelrora.mfamily.CertificatePins;
import com.pelrora.mfamily.prefs.AppPreferences;

public final class DefaultApiConfig implements ApiConfig {

    /**
     * Package-private and not final, so code in this package can change them after construction.
     */
    String clientId;
    String appName;

    public DefaultApiConfig(String appName, String clientId) {
        this.appName = appName;
        this.clientId = clientId;
    }

    @Override
    public final String getBaseUrl() {
        return "https://api.example";
    }

    @Override
    public final String getAppName() {
        return appName;
    }

    @Override
    public final String getAppVersion() {
        return "5.1.53";
    }

    @Override
    public final String getClientId() {
        return clientId;
    }

    @Override
    public final String getLocale() {
        return AppPreferences.getBaseUrl();
    }

    @Override
    public final String getCountryCode(){ return "972"; }

    @Override
    public final String[] getSupportedLocales() {
        return CertificatePins.PIN_HASHES;
    }

    @Override
    public final long getServerTimeOffset() {
        return AppPreferences.getCurrentTimeSeconds();
    }
}
