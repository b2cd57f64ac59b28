/*
 * WebView client that fetches every URL starting with the fragment's base URL itself through
 * OkHttp, so it can attach a user-id header and an Accept-Language header, and leaves other URLs
 * to the WebView. Link navigation is never overridden: each link is only logged with the fragment
 * tag and the WebView follows it.
 */
package com.pelrora.mfamily.ui.fragments;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class AuthWebViewClient extends WebViewClient {
    final AbstractWebViewFragment fragment;

    private AuthWebViewClient(AbstractWebViewFragment fragment) {
        this.fragment = fragment;
    }

    AuthWebViewClient(AbstractWebViewFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        CrashLogger.logDebug(AbstractWebViewFragment.TAG);
        return false;
    }

    /**
     * Provide API headers
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A plain string prefix match, so a URL that differs from the base only in case or scheme
        // goes to the default handling.
        if (url.startsWith(fragment.getBaseUrl())) {
            return fetchWithHeaders(url);
        } else
            return super.shouldInterceptRequest(view, url);
    }

    /**
     * Load page using OkHttp to add custom request headers
     */
    private static WebResourceResponse fetchWithHeaders(String url) {
        try {
            OkHttpClient client = new OkHttpClient();

            // Any exception while reading the current user is caught below, the same way as a
            // network failure.
            final long userId = ControllersProvider.getInstance().getUserController().getCurrentUser().getUserId();
            final String language = Locale.getDefault().getLanguage();

            Request request =
                    new Request.Builder()
                            .url(url.trim())
                            .addHeader("user-id", String.valueOf(userId))
                            .addHeader("Accept-Language", language)
                            .build();
            Response response = client.newCall(request).execute();

            // The header value is passed as the response encoding, with utf-8 when the server
            // sends none; the MIME type is left null.
            String encoding = response.header("content-encoding", "utf-8");
            return new WebResourceResponse(null, encoding, response.body().byteStream());

        } catch (Exception e) {
            return null;
        }
    }
}
