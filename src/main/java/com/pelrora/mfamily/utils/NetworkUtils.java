/*
 * Helpers that check connectivity through ConnectivityManager, follow HTTP redirects by hand, and
 * cache the most recent keyed digest from AuthInfo.hmacSha256.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.auth.AuthInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
    private static final String TAG = "com.pelrora.mfamily.utils.al";
    private static volatile Pair<String, String> cachedPair;
    private static volatile String cachedValue;

    public static boolean isOnline() {
        return isNetworkAvailable(MFamilyApplication.getInstance());
    }

    /**
     * A null context falls back to the application instance. No active network, or one that is not
     * yet connected, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = MFamilyApplication.getInstance();
        }
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    /**
     * Only the last key and value pair is cached; a call with the same two strings returns the
     * stored digest without recomputing. An empty or null digest is returned but never cached. A
     * null key or value throws NullPointerException at getBytes, which uses the platform default
     * charset.
     */
    public static synchronized String computeKeyedValue(String key, String value) {
        Pair<String, String> pair = cachedPair;
        String localCachedValue = cachedValue;
        if (pair != null && localCachedValue != null && ((String) pair.first).equals(key) && ((String) pair.second).equals(value)) {
            return localCachedValue;
        }
        String digest = AuthInfo.hmacSha256(key.getBytes(), value.getBytes());
        if (!TextUtils.isEmpty(digest)) {
            cachedPair = new Pair<>(key, value);
            cachedValue = digest;
        }
        return digest;
    }

    public static boolean ensureConnected(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        CrashLogger.logDebug(TAG);
        return false;
    }

    /**
     * Only 301, 302, 303 and 307 are followed, and each hop opens a new connection to the Location
     * header. After ten redirects the loop stops and returns the connection opened for the tenth
     * target without reading its status. getResponseCode performs the request, so a network
     * failure throws IOException from here.
     */
    public static HttpURLConnection openFollowingRedirects(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        boolean redirects = true;
        int redirectCount = 0;
        while (redirects) {
            boolean redirect;
            switch (conn.getResponseCode()) {
                case 301:
                case 302:
                case 303:
                case 307:
                    redirect = true;
                    break;
                default:
                    redirect = false;
                    break;
            }
            if (redirect) {
                redirectCount++;
                url = new URL(conn.getHeaderField("Location"));
                conn = (HttpURLConnection) url.openConnection();
            }
            redirects = redirect && redirectCount < 10;
        }
        return conn;
    }
}
