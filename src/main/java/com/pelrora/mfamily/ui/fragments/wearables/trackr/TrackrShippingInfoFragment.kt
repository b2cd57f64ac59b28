/*
 * Shows the shipping and price summary for a Trackr preorder and lets the user check a promo code
 * before going on to payment. onCreateView points trackrModel at the preorder, clears any
 * discount, fills the order lines, and wires up the country picker, the confirm button, the
 * description toggle and the promo button. The country callback and both promo results change the
 * model and then call updatePrices, which redraws the price views derived from it. The promo check
 * runs as an Rx subscription, which onDestroyView cancels.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.data.ContactsSyncController
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.storage.model.BuyTrackrModel
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment
import com.pelrora.mfamily.ui.fragments.wearables.PaymentMethodFragment
import com.pelrora.mfamily.ui.fragments.wearables.ShippingForm
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.ToastHelper
import rx.Subscription
import rx.functions.Action1

class TrackrShippingInfoFragment : BasePreorderFragment() {

    private var shippingForm: ShippingForm? = null
    private var packTitle: TextView? = null
    private var packPrice: TextView? = null
    private var shippingPriceView: TextView? = null
    private var colorName: TextView? = null
    private var colorPrice: TextView? = null
    private var feePrice: TextView? = null
    private var totalPrice: TextView? = null
    private var discountTitle: TextView? = null
    private var discountValue: TextView? = null
    var promoCodeLayout: TextInputLayout? = null
        private set
    private var applyPromoButton: Button? = null
    private var promoSuccessView: View? = null
    private var promoFailView: View? = null
    private var promoProgressView: View? = null
    /**
     * Holds the most recent promo-code check so that onDestroyView can cancel it.
     */
    private var promoSubscription: Subscription? = null
    /**
     * Set by the description toggle from the section's visibility before the tap, and used to pick
     * the arrow icon.
     */
    var descriptionExpanded: Boolean = false
    var trackrModel: BuyTrackrModel? = null
        private set

    override val title: String
        get() = getString(R.string.wearables_shipping_info)

    override val toolbarType: ToolbarButton
        get() = ToolbarButton.BACK

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Later code dereferences trackrModel with !!, so trackrPreorder must already be set when
        // the view is created.
        trackrModel = trackrPreorder
        val view = inflater!!.inflate(R.layout.trackr_shipping_info, container, false)
        val user = DataManager.getInstance().getUserController().getOwner()
        val name = user?.name
        val email = user?.email
        val phone = user?.phone
        shippingForm = ShippingForm(view, name, email, phone)
        val countriesSpinner = view.findViewById<View>(R.id.countries_spinner) as TextView
        // The country code "us" selects the USA shipping rate and every other code selects the
        // world rate. The total is then redrawn, because it depends on shipping.
        shippingForm!!.initCountriesSpinner(countriesSpinner, activity) { countryCode: String ->
            if ("us" == countryCode) {
                trackrModel?.shippingPrice = BuyTrackrModel.PRICE_SHIPPING_USA
            } else {
                trackrModel?.shippingPrice = BuyTrackrModel.PRICE_SHIPPING_WORLD
            }
            updatePrices()
        }
        val model = trackrModel!!
        // The discount is reset each time the view is created, so a code applied before returning
        // to this screen is no longer counted.
        model.discountPercent = 0
        model.promoCode = null
        packTitle = view.findViewById<View>(R.id.tv_pack) as TextView
        packPrice = view.findViewById<View>(R.id.tv_pack_price) as TextView
        shippingPriceView = view.findViewById<View>(R.id.tv_shipping_price) as TextView
        colorName = view.findViewById<View>(R.id.tv_color) as TextView
        colorPrice = view.findViewById<View>(R.id.tv_color_price) as TextView
        feePrice = view.findViewById<View>(R.id.tv_fee_price) as TextView
        totalPrice = view.findViewById<View>(R.id.tv_total_price) as TextView
        applyPromoButton = view.findViewById<View>(R.id.promo_code_apply) as Button
        promoCodeLayout = view.findViewById<View>(R.id.promo_code_text) as TextInputLayout
        promoFailView = view.findViewById<View>(R.id.promo_code_fail)
        promoSuccessView = view.findViewById<View>(R.id.promo_code_success)
        promoProgressView = view.findViewById<View>(R.id.promo_code_progress)
        discountTitle = view.findViewById<View>(R.id.trackr_discount_title) as TextView
        discountValue = view.findViewById<View>(R.id.trackr_discount_value) as TextView

        if (packTitle != null) {
            packTitle!!.setText(model.packOption.descriptionRes)
        }
        if (packPrice != null) {
            packPrice!!.setText(model.packOption.formattedPrice)
        }
        var colorText = getString(model.colorOption.descriptionRes)
        if (colorName != null) {
            // Drop the parenthesized part of the color description
            val index: Int = colorText.indexOf("(")
            if (index >= 0) {
                colorText = colorText.substring(0, colorText.indexOf("("))
            }
            colorName!!.text = colorText
        }
        if (colorPrice != null) {
            colorPrice!!.setText(model.colorOption.formattedPrice)
        }
        // Draws prices once all the views are bound, because the country callback may not have run
        // yet.
        updatePrices()
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val form = shippingForm!!
            val model = trackrPreorder
            // Navigates only when the form validates against the current preorder.
            if (form.validate(model)) {
                val pm = PaymentMethodFragment()
                // Hands the same preorder object on, so the shipping price, promo code and
                // discount carry into payment.
                pm.trackrPreorder = trackrPreorder
                fragmentNavigator.showFragment(pm)
                Analytics.logEvent("tapped Confirm Shipping button", "Device type", "trackr")
            }
        }
        val descriptionArrow = view.findViewById<View>(R.id.tv_description_arrow) as ImageView
        val descriptionView = view.findViewById<View>(R.id.container_description)
        view.findViewById<View>(R.id.tv_description_title).setOnClickListener {
            // A visible section is collapsed and a hidden one is expanded. The arrow points down
            // after a collapse and up after an expand.
            if (descriptionView.visibility == View.VISIBLE) {
                descriptionExpanded = true
                ToastHelper.collapse(descriptionView)
            } else {
                descriptionExpanded = false
                ToastHelper.expand(descriptionView)
            }
            if (descriptionExpanded) {
                descriptionArrow.setImageResource(R.drawable.arrow_down_dark)
            } else {
                descriptionArrow.setImageResource(R.drawable.arrow_up_dark)
            }
        }
        applyPromoButton?.setOnClickListener {
            showPromoProgress()
            // If the layout has no edit text, the null chain turns into the string "null" through
            // Kotlin's toString, and that string is sent as the code.
            val code = promoCodeLayout?.editText?.text.toString()
            DataManager.getInstance().getContactsSyncController()
            val single = ContactsSyncController.checkPromoCode(code)
            // Any success emission counts as a valid code, because its value is ignored. Any error
            // counts as a rejected code.
            promoSubscription = single.subscribe(Action1 { showPromoSuccess(code) }, Action1 { showPromoFailure() })
        }
        return view
    }

    /**
     * The total and discount come from the model's own formatting, so this must run after every
     * change to shipping or discount. The discount is shown with a leading minus.
     */
    private fun updatePrices() {
        val model = trackrModel!!
        shippingPriceView?.setText(BuyTrackrModel.getFormattedPrice(model.shippingPrice))
        feePrice?.setText(BuyTrackrModel.getFormattedPrice(model.processingFee))
        totalPrice?.setText(model.formattedTotalPrice)
        discountValue?.setText("-" + model.formattedDiscount)
    }

    override fun onDestroyView() {
        // The check is cancelled before the base teardown so that its callbacks stop touching
        // views and the model once the view is gone.
        promoSubscription?.unsubscribe()
        promoSubscription = null
        super.onDestroyView()
        shippingForm = null
    }

    /**
     * The button is disabled while a check runs and is re-enabled by either result.
     */
    private fun showPromoProgress() {
        promoProgressView?.visibility = View.VISIBLE
        promoFailView?.visibility = View.GONE
        promoSuccessView?.visibility = View.GONE
        applyPromoButton?.isEnabled = false;
    }

    /**
     * A success shows the tick, colours the discount line, and records the code on the model.
     */
    private fun showPromoSuccess(promoCode: String) {
        promoSuccessView?.visibility = View.VISIBLE
        promoFailView?.visibility = View.GONE
        promoProgressView?.visibility = View.GONE
        discountTitle?.setTextColor(resources.getColor(R.color.secondary2))
        discountValue?.setTextColor(resources.getColor(R.color.secondary2))
        applyPromoButton?.isEnabled = true;
        trackrModel?.promoCode = promoCode
        // The discount is a fixed 30 percent whatever the code, and the title below uses the same
        // "30".
        trackrModel?.discountPercent = 30
        discountTitle?.text = getString(R.string.discount_percent, "30")
        updatePrices()
    }

    /**
     * A failure clears the code and discount, restores black text and the plain discount title,
     * and redraws the prices, so the total drops back to the undiscounted amount.
     */
    private fun showPromoFailure() {
        promoFailView?.visibility = View.VISIBLE
        promoSuccessView?.visibility = View.GONE
        promoProgressView?.visibility = View.GONE
        discountTitle?.setTextColor(resources.getColor(R.color.black))
        discountValue?.setTextColor(resources.getColor(R.color.black))
        discountTitle?.text = getString(R.string.discount)
        applyPromoButton?.isEnabled = true;
        trackrModel?.discountPercent = 0
        trackrModel?.promoCode = null
        updatePrices()
    }
}
