/*
 * Lets the user choose two counts, deviceCount shown in count_green and planCount in count_yellow,
 * and shows a running total price. Each plus or minus listener calls a companion handler that
 * changes one count, then calls updateCounters and updateTotal to redraw. The unit price comes
 * from the SkuDetails given by setSkuDetails, or is rebuilt from the sku kept in the arguments,
 * and is cached in priceInfo. Next builds a WearablesPreorderModel from both counts and the unit
 * price, then opens WatchShippingInfoFragment with it.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.crashlytics.android.Crashlytics
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.storage.model.WearablesPreorderModel
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.billing.SkuDetails
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class WearablesQuantityFragment : BasePreorderFragment()
{
    private var skuDetails: SkuDetails? = null
    /**
     * Filled lazily by getPriceInfo; first is parsed by parsePrice as a whole number of
     * millionths, and second is appended after the total as a currency label.
     */
    private var priceInfo: Pair<String, String>? = null

    /**
     * Both counts start at zero and never go below it, because the minus handlers only decrement a
     * positive count.
     */
    private var deviceCount = 0
    private var planCount = 0

    private var greenCountView: TextView? = null
    private var yellowCountView: TextView? = null
    private var totalValueView: TextView? = null

    private var minusOneButton: ImageView? = null
    private var minusTwoButton: ImageView? = null

    private var nextButton: Button? = null

    public override fun getNavigationType(): ToolbarButton = ToolbarButton.BACK

    override fun getTitle(): String = getString(R.string.wearables_quantity)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val root = inflater!!.inflate(R.layout.wearables_quantity_fragment, container, false)

        totalValueView = root.findViewById<View>(R.id.total_value) as TextView?

        nextButton = root.findViewById<View>(R.id.btn_next) as Button
        // Unlike the other lookups this cast is non-null, so a missing btn_next throws here.
        nextButton?.setOnClickListener(NextClickListener(this))

        minusOneButton = root.findViewById<View>(R.id.minus_one) as ImageView?
        minusOneButton?.setOnClickListener(MinusOneClickListener(this))

        // The plus buttons are not kept in fields because their icons never change.
        root.findViewById<View>(R.id.plus_one).setOnClickListener(PlusOneClickListener(this))

        minusTwoButton = root.findViewById<View>(R.id.minus_two) as ImageView?
        minusTwoButton?.setOnClickListener(MinusTwoClickListener(this))

        root.findViewById<View>(R.id.plus_two).setOnClickListener(PlusTwoClickListener(this))

        greenCountView = root.findViewById<View>(R.id.count_green) as TextView?
        yellowCountView = root.findViewById<View>(R.id.count_yellow) as TextView?

        updateCounters()
        // The first render has both counts at zero: minus icons inactive, next disabled, and a
        // total of 0.00 plus the currency, or 0 if no price is known.
        updateTotal()
        return root
    }

    private fun updateTotal()
    {
        // Both counts are charged at the same unit price: 1 device and 2 plans at 4990000
        // millionths give 3 × 4.99 = 14.97.
        totalValueView?.text = formatTotal(deviceCount + planCount)
    }

    private fun formatTotal(count: Int): String
    {
        val priceInfo = getPriceInfo()
        try
        {
            if (priceInfo != null)
            {
                val total: BigDecimal
                // A zero count skips parsing, so an empty order still shows 0.00 with the
                // currency.
                if (count == 0)
                {
                    total = BigDecimal(0)
                } else
                {
                    // A price that is not a whole number makes parseLong throw; the catch below
                    // then shows 0.
                    total = parsePrice(priceInfo.first)!!.multiply(BigDecimal(count))
                }

                total.setScale(2, RoundingMode.HALF_EVEN)

                // DecimalFormat() follows the device's default locale, so grouping and the decimal
                // mark vary; with exactly two fraction digits, 1234.5 shows as 1,234.50 in an
                // English locale.
                val decimalFormat = DecimalFormat()
                decimalFormat.minimumFractionDigits = 2
                decimalFormat.maximumFractionDigits = 2
                return decimalFormat.format(total) + " " + priceInfo.second
            }
            // With no price info the total is a bare 0, without a currency label.
            return "0"
        } catch (e: Exception)
        {
            Crashlytics.logException(e)
            return "0"
        }

    }

    private fun updateCounters()
    {
        if (deviceCount == 0)
        {
            minusOneButton?.setImageResource(R.drawable.minus_icon_inactive)
        } else
        {
            minusOneButton?.setImageResource(R.drawable.minus_icon)
        }

        if (planCount == 0)
        {
            minusTwoButton?.setImageResource(R.drawable.minus_icon_inactive)
        } else
        {
            minusTwoButton?.setImageResource(R.drawable.minus_icon)
        }

        greenCountView?.text = deviceCount.toString()
        yellowCountView?.text = planCount.toString()

        // Next is enabled while either count is positive; onNextClicked checks this again.
        nextButton?.isEnabled = (deviceCount != 0 || planCount != 0)
    }

    /**
     * Called before navigating to this fragment, as onPreorderClicked does; the sku is also
     * written to arguments so the price can be rebuilt after the fragment is recreated and
     * skuDetails is lost.
     */
    fun setSkuDetails(skuDetails: SkuDetails)
    {
        this.skuDetails = skuDetails

        if (arguments == null)
        {
            arguments = Bundle()
        }
        arguments.putString("wearables_sku", skuDetails.sku)
    }

    /**
     * Returns the cached pair, or computes it; any failure, such as missing arguments or no stored
     * sku, is logged and null is returned, and the next call tries again because priceInfo stays
     * null.
     */
    private fun getPriceInfo(): Pair<String, String>?
    {
        if (priceInfo == null)
        {
            try
            {
                if (skuDetails == null)
                {
                    skuDetails = SkuDetails(arguments.getString("wearables_sku")!!)
                }
                priceInfo = skuDetails!!.priceParts
            } catch (e: Exception)
            {
                Crashlytics.logException(e)
            }

        }
        return priceInfo
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    companion object
    {

        // Does nothing unless there is a current user, the unit price parses and at least one
        // count is positive; the model gets the unit price, not the total, along with both counts
        // and the currency.
        internal fun onNextClicked(fragment: WearablesQuantityFragment)
        {
            val userId = DataManager.getInstance().userStorage.currentUser?.userId
            val price = parsePrice(fragment.getPriceInfo()?.first)
            val currency = fragment.getPriceInfo()?.second

            if (userId != null && price != null && (fragment.deviceCount > 0 || fragment.planCount > 0))
            {
                val wearablesPreorder = WearablesPreorderModel(userId, fragment.deviceCount, fragment.planCount, price.toDouble(), currency!!)
                val next = WatchShippingInfoFragment()
                // The preorder travels on through WatchShippingInfoFragment, which passes it to
                // PaymentMethodFragment once its form validates.
                next.setWearablesPreorder(wearablesPreorder)
                fragment.navigator.navigateTo(next)
                Analytics.trackEvent("tapped NEXT button")
            }
        }

        // Ignored at zero so the count cannot go negative; the plus handlers have no upper bound.
        internal fun onMinusOneClicked(fragment: WearablesQuantityFragment)
        {
            if (fragment.deviceCount > 0)
            {
                fragment.deviceCount--
                fragment.updateCounters()
                fragment.updateTotal()
            }
        }

        internal fun onPlusOneClicked(fragment: WearablesQuantityFragment)
        {
            fragment.deviceCount++
            fragment.updateCounters()
            fragment.updateTotal()
        }

        internal fun onMinusTwoClicked(fragment: WearablesQuantityFragment)
        {
            if (fragment.planCount > 0)
            {
                fragment.planCount--
                fragment.updateCounters()
                fragment.updateTotal()
            }
        }

        internal fun onPlusTwoClicked(fragment: WearablesQuantityFragment)
        {
            fragment.planCount++
            fragment.updateCounters()
            fragment.updateTotal()
        }

        // Turns a whole number of millionths into a decimal amount, so 4990000 becomes 4.99; null
        // gives null, and non-digit text makes parseLong throw NumberFormatException.
        private fun parsePrice(priceInfo: String?): BigDecimal?
        {
            if (priceInfo == null)
            {
                return null
            }

            val priceWith6DigitsPrecision = BigDecimal.valueOf(java.lang.Long.parseLong(priceInfo))

            // Dividing by 10^6 always has a finite exact result, so divide needs no scale or
            // rounding mode and cannot throw for lack of an exact quotient.
            return priceWith6DigitsPrecision.divide(BigDecimal(1000000))
        }
    }
}
