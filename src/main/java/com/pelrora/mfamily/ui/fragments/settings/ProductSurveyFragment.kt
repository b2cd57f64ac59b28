/*
 * Shows a web survey in a WebView and shows or hides a no-internet overlay based on connectivity.
 * onCreateView wires the views, posts a connectivity check, registers for network changes and
 * starts the first load. The listener is removed in onDestroyView. After each finished page,
 * SurveyWebViewClient may set pendingReload and posts another check. onConnectionChanged reads
 * that flag to decide whether a reconnect retries the load.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppForegroundTracker
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.NetworkStateListener
import com.pelrora.mfamily.utils.NetworkUtils

class ProductSurveyFragment : MvpCompatTitleFragment(), NetworkStateListener {

    companion object {
        @JvmStatic
        fun newInstance(): ProductSurveyFragment {
            return ProductSurveyFragment()
        }
    }

    private lateinit var webView: WebView
    private lateinit var noInternetView: View
    // Set once the survey page has finished loading without a recent error; suppresses reloads on reconnect
    private var pendingReload: Boolean = false

    override fun getTitle(): String {
        return AppUtils.getResourceString(R.string.wish_list_product_survey)
    }

    override fun getToolbarConfig(): FlagsBase {
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(title)
                .build()
    }

    /**
     * JavaScript, DOM storage and the client are set before loadSurvey, so the first load already
     * runs with them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_faq, container, false)
        webView = view.findViewById<View>(R.id.web_view) as WebView
        noInternetView = view.findViewById(R.id.no_internet)
        postNetworkCheck()
        // Paired with the removal in onDestroyView, so reconnect callbacks stop once the views are
        // gone.
        AppForegroundTracker.getInstance().addNetworkListener(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = SurveyWebViewClient(this)
        loadSurvey()
        return view
    }

    private fun postNetworkCheck() {
        // Posted to the web view so the check runs after layout; the runnable rechecks isAdded
        // because the fragment may be detached by then.
        webView.post(NetworkCheckRunnable(this))
    }

    override fun onDestroyView() {
        AppForegroundTracker.getInstance().removeNetworkListener(this)
        super.onDestroyView()
    }

    /**
     * Reloads only when connectivity returns and no load has yet finished cleanly. A disconnect
     * does nothing here.
     */
    override fun onConnectionChanged(connected: Boolean) {
        if (connected && !pendingReload) {
            loadSurvey()
        }
    }

    private fun loadSurvey() {
        webView.loadUrl("https://app.keysurvey.com/f/1032638/c6fd/")
    }

    private class NetworkCheckRunnable(internal val fragment: ProductSurveyFragment) : Runnable {

        override fun run() {
            // Changes the overlay only while the fragment is attached and its page is selected.
            // Otherwise the runnable does nothing.
            if (fragment.isAdded && fragment.isPageSelected) {
                if (!NetworkUtils.isNetworkAvailable(fragment.context)) {
                    fragment.noInternetView.visibility = View.VISIBLE
                } else {
                    fragment.noInternetView.visibility = View.GONE
                }
            }
        }
    }

    class SurveyWebViewClient internal constructor(private val fragment: ProductSurveyFragment) : WebViewClient() {
        /**
         * Stays zero until the first error, so a page that finishes before any error counts as
         * clean.
         */
        private var lastErrorTime: Long = 0

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            lastErrorTime = System.currentTimeMillis()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Treat the load as successful when no error was reported within the last minute
            if (System.currentTimeMillis() - lastErrorTime > 1000 * 60) {
                fragment.pendingReload = true
            }
            // Runs after every finished page, clean or not, so the overlay follows the current
            // connectivity.
            fragment.postNetworkCheck()
        }
    }
}
