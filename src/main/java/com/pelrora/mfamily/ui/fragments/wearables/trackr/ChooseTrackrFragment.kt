/*
 * First step of the Trackr preorder: shows three pack options with prices and starts a new
 * preorder when one is tapped. onCreateView binds one click listener per pack and fills the price
 * labels. The second and third packs also get a struck-through comparison price from
 * PRICE_DEVICE_5 and PRICE_DEVICE_10. A tap goes to onPackSelected, which builds a BuyTrackrModel
 * for the current user and records the pack. It then hands the model to ChooseTrackrColorFragment
 * through setTrackrPreorder.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.storage.model.BuyTrackrModel
import com.pelrora.mfamily.storage.model.BuyTrackrModel.PackOption
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics

class ChooseTrackrFragment : BasePreorderFragment() {

    override val title: String
        get() = getString(R.string.choose_your_trackr)

    override val toolbarButtonId: ToolbarButton
        get() = ToolbarButton.BACK

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val contentView = inflater!!.inflate(R.layout.trackr_choose_fragment, container, false)

        val option1 = contentView.findViewById<View>(R.id.fl_option1)
        option1.setOnClickListener(PackOneClickListener(this))

        val option2 = contentView.findViewById<View>(R.id.fl_option2)
        option2.setOnClickListener(PackTwoClickListener(this))

        val option3 = contentView.findViewById<View>(R.id.fl_option3)
        option3.setOnClickListener(PackThreeClickListener(this))

        val device1Price = contentView.findViewById<View>(R.id.tv_device_1_price) as TextView
        val text1 = PackOption.PACK_1.getFormattedPrice()
        setPriceText(device1Price, text1, false)

        val device2Price = contentView.findViewById<View>(R.id.tv_device_2_price) as TextView
        val text2 = PackOption.PACK_2.getFormattedPrice()
        setPriceText(device2Price, text2, false)
        val device2PriceDiscount = contentView.findViewById<View>(R.id.tv_device_2_price_discount) as TextView
        // The comparison price is drawn struck through, unlike the pack price label filled just
        // before it.
        setPriceText(device2PriceDiscount, BuyTrackrModel.getFormattedPrice(BuyTrackrModel.PRICE_DEVICE_5), true)

        val device3Price = contentView.findViewById<View>(R.id.tv_device_3_price) as TextView
        val text3 = PackOption.PACK_3.getFormattedPrice()
        setPriceText(device3Price, text3, false)
        val device3PriceDiscount = contentView.findViewById<View>(R.id.tv_device_3_price_discount) as TextView
        setPriceText(device3PriceDiscount, BuyTrackrModel.getFormattedPrice(BuyTrackrModel.PRICE_DEVICE_10), true)

        return contentView
    }

    /**
     * When strikeThrough is false, the view keeps the paint flags it was inflated with.
     */
    private fun setPriceText(view: TextView, text: String, strikeThrough: Boolean) {
        view.text = text
        if (strikeThrough) {
            // The flags are assigned, not OR-ed, so any other paint flags already on the view are
            // replaced by strike-through plus anti-aliasing.
            view.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * Each tap builds a new model keyed by the current user's id, so nothing from an earlier pack
     * choice carries over.
     */
    private fun onPackSelected(pack: PackOption) {
        val dm = DataManager.getInstance()
        val user = dm.userController.currentUserItem

        // With no current user the tap is ignored: nothing is shown and nothing is logged.
        if (user != null) {
            val buyTrackrModel = BuyTrackrModel(user.userId)
            buyTrackrModel.setPackOption(pack)
            val fragment = ChooseTrackrColorFragment()
            fragment.setTrackrPreorder(buyTrackrModel)
            navigator.showFragment(fragment)

            // The pack's key is logged as the value of the "Trackr Pack type" parameter.
            Analytics.logEvent("tapped Trackr Choose Pack", "Trackr Pack type", pack.key)
        }
    }

    /**
     * The three pack listeners differ only in the PackOption they pass to onPackSelected.
     */
    private class PackOneClickListener(private val fragment: ChooseTrackrFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.onPackSelected(PackOption.PACK_1)
        }
    }

    private class PackTwoClickListener(private val fragment: ChooseTrackrFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.onPackSelected(PackOption.PACK_2)
        }
    }

    private class PackThreeClickListener(private val fragment: ChooseTrackrFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.onPackSelected(PackOption.PACK_3)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
