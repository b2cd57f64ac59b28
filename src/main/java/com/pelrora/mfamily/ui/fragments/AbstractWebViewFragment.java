package com.pelrora.mfamily.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.carrotrocket.geozilla.R;

/**
 * A page that shows one web address (getUrl) with its loading progress. Pages under getBaseUrl
 * are fetched with the user's id and language headers (AuthWebViewClient).
 */
public abstract class AbstractWebViewFragment extends MvpCompatTitleFragment {

    static final String TAG = "AbstractWebViewFragment";

    ProgressBar progressBar;

    protected abstract String getUrl();

    /**
     * Scheme and host of the page's own address.
     */
    public String getBaseUrl() {
        Uri uri = Uri.parse(getUrl());
        return uri.getScheme() + "://" + uri.getHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Both clients are set before loadUrl, so the very first load already goes through them.
        webView.setWebViewClient(new AuthWebViewClient(this, (byte) 0));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.loadUrl(getUrl());
        return view;
    }
}
