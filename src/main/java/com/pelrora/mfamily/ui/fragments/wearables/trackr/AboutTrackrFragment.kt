/*
 * Shows the Trackr product description with a buy button and a collapsible technical specs block.
 * onCreateView inflates the layout and wires the buy button to openBuyScreen, which opens
 * ChooseTrackrFragment and logs an event. It also builds the specs text with each label in bold.
 * The specs header gets a toggle listener that hides or shows the specs through ToastHelper. That
 * listener writes the shared specsCollapsed flag and then reads it back in the same click to pick
 * the arrow icon.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.CustomTypefaceSpan
import com.pelrora.mfamily.utils.FontUtils
import com.pelrora.mfamily.utils.ToastHelper

class AboutTrackrFragment : MvpCompatTitleFragment() {

    /**
     * Set and read only by SpecsToggleListener, which recomputes it from the specs view's
     * visibility on every click.
     */
    private var specsCollapsed: Boolean = false

    override val title: String
        get() = getString(R.string.trackr_buy_title)

    override val toolbarButtonId: ToolbarButton
        get() = ToolbarButton.BACK

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val contentView = inflater!!.inflate(R.layout.trackr_about_fragment, container, false)

        val title = contentView.findViewById<View>(R.id.btn_next)
        title.setOnClickListener(BuyClickListener(this))


        val specs = contentView.findViewById<View>(R.id.tv_technical_specs) as TextView
        val arrow = contentView.findViewById<View>(R.id.tv_technical_specs_arrow) as ImageView

        val text = getString(R.string.trackr_specs)
        val sb = SpannableStringBuilder(text)
        var startIndex = 0
        // endIndex always holds the index of the character being examined. Trace for "A:1\nB:2":
        // the colon at 1 bolds [0,2), the newline at 3 moves startIndex to 3, and the colon at 5
        // bolds [3,6). Every span after the first therefore also covers its leading line break,
        // and a second colon on one line bolds again from the same line start.
        var endIndex = 0

        // Bold each label, from the preceding line break up to and including its colon
        for (aText in text) {
            if (aText == ':') {
                // The typeface is fetched again for every colon found.
                val span = CustomTypefaceSpan("bold", FontUtils.getTypeface(context, "fonts/Roboto-Bold.ttf"))
                sb.setSpan(span, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            endIndex++
            if (aText == '\n') {
                startIndex = endIndex - 1
            }
        }

        specs.text = sb

        val toggler = contentView.findViewById<View>(R.id.tv_technical_specs_title)
        toggler.setOnClickListener(SpecsToggleListener(this, specs, arrow))

        return contentView
    }

    fun openBuyScreen() {
        navigator.showFragment(ChooseTrackrFragment())
        Analytics.logEvent("tapped Trackr Buy button")
    }

    private class BuyClickListener(private val fragment: AboutTrackrFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.openBuyScreen()
        }
    }

    private class SpecsToggleListener(private val fragment: AboutTrackrFragment,
                                      private val specs: TextView,
                                      private val arrow: ImageView) : View.OnClickListener {
        override fun onClick(view: View) {
            // The branch follows the view's current visibility, not specsCollapsed, so the flag is
            // rederived on each click.
            if (specs.visibility == View.VISIBLE) {
                fragment.specsCollapsed = true
                ToastHelper.hide(specs)
            } else {
                fragment.specsCollapsed = false
                ToastHelper.show(specs)
            }
            // The down arrow marks the collapsed state and the up arrow the expanded one.
            if (fragment.specsCollapsed) {
                arrow.setImageResource(R.drawable.arrow_down_dark)
            } else {
                arrow.setImageResource(R.drawable.arrow_up_dark)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
