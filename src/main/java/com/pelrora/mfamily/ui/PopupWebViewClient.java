/*
 * Web view client for the popup web activity. It lets the web view follow every link itself. For
 * requests whose URL starts with the activity's url, it fetches the page through OkHttp so the
 * current user's id and the device language go along as headers. Other requests get the default
 * handling, and a failed fetch returns null, which makes the web view load the request normally.
 */
package com.pelrora.mfamily.ui;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class PopupWebViewClient extends WebViewClient
{
    final PopupWebActivity activity;

    private PopupWebViewClient(PopupWebActivity activity)
    {
        this.activity = activity;
    }

    PopupWebViewClient(PopupWebActivity activity, byte unused)
    {
        this(activity);
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String s)
    {
        CrashLogger.logDebug(PopupWebActivity.TAG);
        // Returning false lets the web view load the URL itself; only a debug log is written.
        return false;
    }

    public final WebResourceResponse shouldInterceptRequest(WebView webView, String s)
    {
        // A null activity url turns interception off for every request.
        if (activity.url != null && s.startsWith(activity.url))
            return fetchPage(s);
        return super.shouldInterceptRequest(webView, s);
    }

    // Loads the page itself so that the user id and language headers are sent along.
    private static WebResourceResponse fetchPage(String s)
    {
        WebResourceResponse webresourceresponse;
        try
        {
            // Surrounding whitespace is cut off so it does not become part of the requested URL.
            s = s.trim();
            UserManager userController = ControllersProvider.getInstance().getUserController();
            long userId = userController.getCurrentUser().getUserId();
            String language = Locale.getDefault().getLanguage();
            OkHttpClient okhttpclient = new OkHttpClient();
            Request request = (new okhttp3.Request.Builder()).url(s).addHeader("user-id", String.valueOf(userId)).addHeader("Accept-Language", language).build();
            Response response = okhttpclient.newCall(request).execute();
            // The body stream is passed to the web view unread. The mime type is left null, and
            // the encoding argument takes the content-encoding header, or "utf-8" when that header
            // is absent.
            webresourceresponse = new WebResourceResponse(null, response.header("content-encoding", "utf-8"), response.body().byteStream());
        }
        catch (Exception exception)
        {
            // Any failure, including a missing current user or a network error, ends here.
            webresourceresponse = null;
        }
        return webresourceresponse;
    }

}
