/*
 * Second step of the Trackr preorder, where the user picks a colour for the preorder model handed
 * over by the previous screen. A spinner filled from the trackr_colors string array reports each
 * selection to onColorSelected. That method stores the matching ColorOption and swaps the product
 * image. The Next button calls proceedToShipping, which writes the colour into the inherited
 * trackrPreorder model and passes that same model to TrackrShippingInfoFragment.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr

import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.storage.model.BuyTrackrModel
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics

class ChooseTrackrColorFragment : BasePreorderFragment() {

    private var trackrImage: ImageView? = null
    /**
     * Defaults to steel, so Next already has a colour before any spinner callback arrives.
     */
    private var selectedColor: BuyTrackrModel.ColorOption? = BuyTrackrModel.ColorOption.COLOR_STEEL

    override val title: String
        get() = getString(R.string.trackr_choose_color)

    override val toolbarButtonId: ToolbarButton
        get() = ToolbarButton.BACK

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val contentView = inflater!!.inflate(R.layout.trackr_choose_color_fragment, container, false)

        trackrImage = contentView.findViewById<View>(R.id.iv_trackr) as ImageView

        val colors = resources.getStringArray(R.array.trackr_colors)
        val colorsAdapter = ArrayAdapter<String>(activity, R.layout.simple_spinner_item, colors.asList())
        colorsAdapter.setDropDownViewResource(R.layout.simple_spinner_item_expanded)

        val colorsSpinner = contentView.findViewById<View>(R.id.colors_spinner) as AppCompatSpinner
        colorsSpinner.adapter = colorsAdapter
        colorsSpinner.onItemSelectedListener = ColorSelectedListener(this)

        val next = contentView.findViewById<View>(R.id.btn_next)
        next.setOnClickListener(NextClickListener(this))

        return contentView
    }

    private class ColorSelectedListener(private val fragment: ChooseTrackrColorFragment) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            fragment.onColorSelected(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    private class NextClickListener(private val fragment: ChooseTrackrColorFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.proceedToShipping()
        }
    }

    private fun onColorSelected(selectedPosition: Int) {
        // The spinner position is used directly as an index into ColorOption.values(), so
        // trackr_colors must list colours in the enum's declaration order. A position past the
        // last constant throws ArrayIndexOutOfBoundsException.
        selectedColor = BuyTrackrModel.ColorOption.values()[selectedPosition]

        // The else branch is there only because selectedColor is nullable; the assignment above
        // never yields null.
        val resImage = when (selectedColor) {
            BuyTrackrModel.ColorOption.COLOR_STEEL -> R.drawable.trackr_bravo_silver
            BuyTrackrModel.ColorOption.COLOR_BLACK -> R.drawable.trackr_bravo_black
            BuyTrackrModel.ColorOption.COLOR_ROSE -> R.drawable.trackr_bravo_rosegold
            BuyTrackrModel.ColorOption.COLOR_BLUE -> R.drawable.trackr_bravo_blue
            // Assorted has no picture of its own and reuses the silver image.
            BuyTrackrModel.ColorOption.COLOR_ASSORTED -> R.drawable.trackr_bravo_silver
            else -> 0
        }

        trackrImage?.setImageResource(resImage)
    }

    private fun proceedToShipping() {
        val model = trackrPreorder
        // Without a preorder model the tap does nothing: no navigation and no analytics event.
        if (model != null && selectedColor != null) {
            // The same model instance goes on to the shipping screen, carrying both the pack
            // chosen earlier and this colour.
            model.setColorOption(selectedColor)
            val fragment = TrackrShippingInfoFragment()
            fragment.setTrackrPreorder(model)
            navigator.showFragment(fragment)

            Analytics.logEvent("tapped Trackr Choose color Next button")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
