/*
 * Shows the wearables introduction screen, with share buttons and an interested button that works
 * as a one-time sign-up. A Prefs flag under wearables_is_interested is the shared state.
 * onCreateView reads it to decide whether to attach InterestedClickListener or show the disabled
 * signed-up label, and onInterestedClick sets it to true. The monthly price text is filled from
 * the config value wearables_subscription.
 */
package com.pelrora.mfamily.ui.fragments.wearables

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.localytics.android.Localytics
import com.pelrora.mfamily.d.DataProvider
import com.pelrora.mfamily.g.Prefs
import com.pelrora.mfamily.ui.fragments.TitledFragment
import com.pelrora.mfamily.ui.views.ActionBarBuilder
import com.pelrora.mfamily.ui.views.ActionBarConfig
import com.pelrora.mfamily.ui.views.ActionBarItem
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.Logger

class IntroducingWearablesFragment : TitledFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater!!.inflate(R.layout.wearables_introducing_fragment, container, false)
                    .apply {
                        findViewById<View>(R.id.btn_facebook).setOnClickListener(FacebookClickListener(this@IntroducingWearablesFragment))
                        findViewById<View>(R.id.btn_twitter).setOnClickListener(TwitterClickListener(this@IntroducingWearablesFragment))
                        val button = findViewById<View>(R.id.btn_interested) as TextView
                        // While the flag is false the button gets its listener; once it is true no
                        // listener is attached, so every recreated view shows the signed-up state.
                        if (!Prefs.getBoolean("wearables_is_interested", false)) {
                            button.setOnClickListener(InterestedClickListener(this@IntroducingWearablesFragment))
                        } else {
                            showSignedUp(button)
                        }

                        val priceView = findViewById<View>(R.id.tv_price) as TextView
                        val price = DataProvider.get().config.getString("wearables_subscription")
                        Logger.log("IntroducingWearablesFragment")
                        // Falls back to a default price when the config has no value
                        priceView.text = getString(R.string.per_month_format, price ?: "19.99$")
                    }

    override fun getActionBarParams(): ActionBarConfig =
            ActionBarBuilder()
                    .setLeftItem(ActionBarItem.MENU)
                    .setMainText(getString(R.string.wearables))
                    .build()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun onInterestedClick(fragment: IntroducingWearablesFragment, view: TextView) {
            // Disabling the button first keeps a second tap from opening another dialog or logging
            // another event.
            showSignedUp(view)
            InterestedDialogFragment().show(fragment.activity.supportFragmentManager, "InterestedDialogFragment")
            Analytics.event("tapped I'm interested")
            Prefs.putBoolean("wearables_is_interested", true)
            // The flag is read back just after being set to true, so this sends 1L unless the
            // write is not visible on read.
            Localytics.setProfileAttribute("Interest in Wearables",
                    if (Prefs.getBoolean("wearables_is_interested", false)) 1L else 0L)
        }

        /**
         * Shared by the tap path and by onCreateView, so a fresh sign-up and a remembered one look
         * the same.
         */
        private fun showSignedUp(view: TextView) {
            view.setText(R.string.wearables_you_signed_up)
            view.isEnabled = false
        }
    }

}
