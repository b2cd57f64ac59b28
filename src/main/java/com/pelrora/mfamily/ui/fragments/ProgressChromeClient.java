/*
 * Mirrors page loading progress in the fragment's progress bar. Below the bar's max the bar is
 * shown and updated, and at or above max it is hidden. WebView reports 0 to 100, so with a max of
 * 100 the bar hides when loading finishes.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final AbstractWebViewFragment fragment;

    ProgressChromeClient(AbstractWebViewFragment fragment) {this.fragment = fragment;}

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress < fragment.progressBar.getMax()) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressBar.setProgress(progress);
        } else {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
