/*
 * Entry screen for Trackr, showing an upper-cased, highlighted headline and two buttons. Connect
 * logs an event and opens ActivateTrackFragment. Buy Now logs an event and opens
 * AboutTrackrFragment, which leads on into the pack and colour preorder steps. Both buttons use
 * DialogButtonListener subclasses whose onSafeClick forwards to the fragment's private handlers.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.views.DialogButtonListener
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.FontUtils

class ConnectOrBuyTrackrFragment : MvpCompatTitleFragment() {

    private fun onConnectClicked() {
        Analytics.logEvent("tapped Trackr Connect button")

        val f = ActivateTrackFragment()
        navigator.showFragment(f, true)
    }

    private fun onBuyNowClicked() {
        Analytics.logEvent("tapped Trackr Buy Now button")

        val f = AboutTrackrFragment()
        navigator.showFragment(f, true)
    }

    override val title: String get() = getString(R.string.wearables_trackr)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val contentView = inflater!!.inflate(R.layout.connect_or_buy_trackr_fragment, container, false)
        val tv = contentView.findViewById<View>(R.id.tv_title) as TextView
        val pix = tv.paddingLeft.toFloat()
        // The blur radius is the title's left padding capped at 25: a padding of 40 gives 25, and
        // a padding of 12 gives 12.
        val blurRadius = if (pix > 25) 25f else pix
        // Zero offsets with colour 0, which is fully transparent in ARGB, produce a shadow that
        // draws nothing visible.
        tv.setShadowLayer(blurRadius, 0f, 0f, 0)
        val text = getString(R.string.wearables_never_lose_things)
        // toUpperCase uses the device's default locale, so the casing follows the device language.
        val textUpperCase = text.toUpperCase()

        val ss1 = SpannableString(textUpperCase)
        // The span covers the whole string and is given the fragment, a fixed colour and the same
        // left padding that sized the shadow.
        ss1.setSpan(HighlightSpan(this, Color.parseColor("#ffde7d"), tv.paddingLeft), 0, textUpperCase.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv.text = ss1
        tv.typeface = FontUtils.getTypeface(activity, "fonts/Roboto-Bold.ttf")

        val connect = contentView.findViewById<View>(R.id.connect)
        connect.setOnClickListener(ConnectClickListener(this))

        val buy = contentView.findViewById<View>(R.id.buy_now)
        buy.setOnClickListener(BuyNowClickListener(this))

        return contentView
    }

    /**
     * The Connect and Buy Now listeners only forward to the fragment's private handlers, which do
     * the logging and navigation.
     */
    private class ConnectClickListener(private val fragment: ConnectOrBuyTrackrFragment) : DialogButtonListener() {

        override fun onSafeClick(view: View) {
            fragment.onConnectClicked()
        }
    }

    private class BuyNowClickListener(private val fragment: ConnectOrBuyTrackrFragment) : DialogButtonListener() {

        override fun onSafeClick(view: View) {
            fragment.onBuyNowClicked()
        }
    }

    override val toolbarButtonId: ToolbarButton
        get() = ToolbarButton.BACK

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
