/*
 * Shows the shipping step of the watch preorder: a ShippingForm prefilled from the current user, a
 * country picker bound to a TextView, and a confirm button. Confirm goes through
 * ConfirmClickListener to onConfirmClicked, which validates the form against the preorder kept by
 * the base fragment and, if it passes, hands that preorder to PaymentMethodFragment.
 * WearablesQuantityFragment sets the preorder on this fragment before navigating here.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment
import com.pelrora.mfamily.ui.fragments.wearables.PaymentMethodFragment
import com.pelrora.mfamily.ui.fragments.wearables.ShippingForm
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics

class WatchShippingInfoFragment() : BasePreorderFragment()
{
    private var shippingForm: ShippingForm? = null

    public override fun getNavigationType(): ToolbarButton
    {
        return ToolbarButton.BACK
    }

    override fun getTitle(): String
    {
        return getString(R.string.wearables_shipping_info)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val root = inflater!!.inflate(R.layout.wearables_shipping_fragment, container, false)
        // With no current user, name, email and phone are all null and the form is built with
        // nulls.
        val user: UserItem? = DataManager.getInstance().getUserStorage().currentUser

        val name = user?.getName()
        val email = user?.getEmail()
        val phone = user?.phone

        shippingForm = ShippingForm(root, name, email, phone)
        shippingForm!!.confirmButton.setOnClickListener(ConfirmClickListener(this))
        // Binds the countries_spinner view, which the cast requires to be a TextView, using the
        // hosting activity.
        shippingForm!!.bindCountries(root.findViewById<View>(R.id.countries_spinner) as TextView, activity, null)
        return root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Cleared so the form and the views it holds go with the view; onConfirmClicked then
        // ignores a click that arrives with no form.
        shippingForm = null
    }

    companion object
    {
        internal fun onConfirmClicked(fragment: WatchShippingInfoFragment)
        {
            val form = fragment.shippingForm

            if (form != null)
            {
                val wearablesPreorder = fragment.getWearablesPreorder()

                // Navigation and the analytics event happen only when validate returns true;
                // otherwise the user stays on this screen.
                if (form.validate(wearablesPreorder))
                {
                    val next = PaymentMethodFragment()
                    next.setWearablesPreorder(wearablesPreorder)
                    fragment.navigator.navigateTo(next)
                    Analytics.trackEvent("tapped Confirm Shipping button", "Device type", "watch")
                }
            }
        }
    }
}
