/*
 * Builds the wearables preorder screen: it shows the product price with a per-month suffix, fills
 * a WearablesTechnicalSpec view with headers and items, and wires two listeners.
 * PreorderClickListener calls onPreorderClicked, which hands the product's SkuDetails to a new
 * WearablesQuantityFragment and navigates there. SpecToggleListener toggles the spec and its
 * arrow, keeping its state in specExpanded through the companion accessors, since the field is
 * private and the listener is a separate class. Both product values come from DataManager, read
 * when the view is built and again when the button is tapped.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.analytics.Prefs
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.ui.views.WearablesTechnicalSpec
import com.pelrora.mfamily.utils.Analytics

class PreorderWearablesFragment() : BasePreorderFragment() {

    public override fun getNavigationType(): ToolbarButton = ToolbarButton.BACK

    /**
     * Starts false and is not read in onCreateView, so a rebuilt view does not restore it; only
     * SpecToggleListener writes and reads it, through setSpecExpanded and isSpecExpanded.
     */
    private var specExpanded = false

    override fun getTitle(): String = getString(R.string.wearables)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // Throws if the inflater is null; the view is not attached to the container here because
        // the fragment manager attaches it.
        val root = inflater!!.inflate(R.layout.wearables_preorder_fragment, container, false)

        (root.findViewById<View>(R.id.btn_preorder) as TextView).setOnClickListener(PreorderClickListener(this))

        val price = root.findViewById<View>(R.id.tv_price) as TextView
        // When the product has no price, tv_price keeps the text from the layout; otherwise a
        // price of 4.99 shows as 4.99, a space and the per-month string.
        val priceValue: String? = DataManager.getInstance().getProducts().price
        if (priceValue != null)
        {
            price.text = priceValue + " " + getString(R.string.per_month)
        }

        val specArrow = root.findViewById<View>(R.id.technical_specification_header_arrow) as ImageView
        val specHeader = root.findViewById<View>(R.id.technical_specification_header)
        val technicalSpecification = root.findViewById<View>(R.id.technical_specification_text) as WearablesTechnicalSpec

        // The spec is filled again on every inflation, because each onCreateView works on a
        // freshly inflated, empty view.
        technicalSpecification.addHeader(R.string.wearables_technical_functions_available)
        technicalSpecification.addItem(R.string.wearables_technical_build_gps)
        technicalSpecification.addItem(R.string.wearables_technical_in_out_calls)
        technicalSpecification.addItem(R.string.wearables_technical_wearing_sensor)
        technicalSpecification.addItem(R.string.wearables_technical_set_geo_fence)
        technicalSpecification.addItem(R.string.wearables_technical_send_sms)

        technicalSpecification.addHeader(R.string.wearables_technical_gps)
        technicalSpecification.addItem(R.string.wearables_technical_gps_type)
        technicalSpecification.addItem(R.string.wearables_technical_gps_waypoints)
        technicalSpecification.addItem(R.string.wearables_technical_gps_geo_fencing)
        technicalSpecification.addItem(R.string.wearables_technical_gps_auto_notifications)
        technicalSpecification.addItem(R.string.wearables_technical_gps_on_demand_location)
        technicalSpecification.addItem(R.string.wearables_technical_gps_sos_information)

        technicalSpecification.addHeader(R.string.wearables_technical_package_details)
        technicalSpecification.addItem(R.string.wearables_technical_package_gps_watch)
        technicalSpecification.addItem(R.string.wearables_technical_package_usb_cable)
        technicalSpecification.addItem(R.string.wearables_technical_package_power_adapter)
        technicalSpecification.addItem(R.string.wearables_technical_package_user_manual)

        technicalSpecification.addHeader(R.string.wearables_technical_package_details)
        technicalSpecification.addItem(R.string.wearables_technical_package_size)
        technicalSpecification.addItem(R.string.wearables_technical_package_weight)

        // The listener holds this fragment, the spec view and the arrow, and updates them on each
        // tap of the header.
        specHeader.setOnClickListener(SpecToggleListener(this, technicalSpecification, specArrow))
        return root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    companion object
    {
        // Navigation happens only when the products carry SkuDetails; the analytics event and the
        // wearables_is_interested preference are recorded on every tap, even when nothing opens.
        internal fun onPreorderClicked(fragment: PreorderWearablesFragment)
        {
            val next = WearablesQuantityFragment()
            val productDetails = DataManager.getInstance().getProducts().skuDetails

            if (productDetails != null)
            {
                // Comes before navigateTo, because setSkuDetails also writes the sku into the new
                // fragment's arguments.
                next.setSkuDetails(productDetails)
                fragment.navigator.navigateTo(next)
            }
            Analytics.trackEvent("tapped Pre-order for \$0")
            Prefs.putBoolean("wearables_is_interested", true)
        }

        internal fun setSpecExpanded(fragment: PreorderWearablesFragment, expanded: Boolean)
        {
            fragment.specExpanded = expanded
        }

        internal fun isSpecExpanded(fragment: PreorderWearablesFragment): Boolean
        {
            return fragment.specExpanded
        }
    }
}
