/*
 * Getters for the app identity, locale data, base address, version and time offset an API client
 * needs.
 */
package com.pelrora.mfamily.network;

public interface ApiConfig {
    String getAppName();
    String getClientId();
    String getLocale();
    String getBaseUrl();
    String[] getSupportedLocales();
    String getCountryCode();
    String getAppVersion();
    long getServerTimeOffset();
}
