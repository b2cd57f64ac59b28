/*
 * Connects a WebView's load progress to the popup activity's progress bar.
 */
package com.pelrora.mfamily.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Custom chrome client for setting progress bar status.
 */
final class PopupWebChromeClient extends WebChromeClient {

    final PopupWebActivity popup;

    PopupWebChromeClient(PopupWebActivity activity) {
        super();
        popup = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // The bar is visible while progress is below its max and gone once the max is reached. For
        // example, with a max of 100, a value of 40 shows the bar at 40 and 100 hides it.
        if (newProgress < popup.progressBar.getMax()) {
            popup.progressBar.setVisibility(View.VISIBLE);
            popup.progressBar.setProgress(newProgress);
        } else {
            popup.progressBar.setVisibility(View.GONE);
        }
    }
}
