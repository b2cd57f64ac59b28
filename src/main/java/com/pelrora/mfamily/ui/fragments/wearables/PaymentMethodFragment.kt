/*
 * Takes payment for a tracker or watch preorder, either by a card typed into a form or through
 * PayPal via ExternalBillingProviders. For a card, the form is validated and the network is
 * checked. A blocking progress dialog is then shown while payWithCard runs, and its callbacks hide
 * the dialog again. Tapping PayPal sets payPalRequested and hands off to the external flow. When
 * the fragment resumes with that flag set, it subscribes to paymentResult and sends a non-empty
 * result to payWithToken. The flag is written into arguments on save and read back in
 * onCreateView, so it survives recreation. paymentSubscription holds the pending request and is
 * unsubscribed when the view is destroyed.
 */
package com.pelrora.mfamily.ui.fragments.wearables

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.carrotrocket.geozilla.R
import com.crashlytics.android.Crashlytics
import com.pelrora.mfamily.ui.AnalyticsEvent
import com.pelrora.mfamily.ui.dialogs.ProgressDialog
import com.pelrora.mfamily.ui.dialogs.ProgressDialogBuilder
import com.pelrora.mfamily.ui.forms.PaymentCardForm
import com.pelrora.mfamily.ui.views.ToolbarButton
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.Logger
import com.pelrora.mfamily.utils.MessageType
import com.pelrora.mfamily.utils.NetworkUtils
import com.pelrora.mfamily.utils.Toaster
import com.pelrora.mfamily.utils.billing.ExternalBillingProviders
import com.stripe.exception.StripeException

import org.json.JSONObject

import retrofit2.adapter.rxjava.HttpException

import rx.Subscription

/**
 * isTrackr, trackrPreorder, wearablesPreorder and analytics come from BasePreorderFragment;
 * isTrackr picks which preorder goes to payWithCard, payWithToken and startPayPal.
 */
class PaymentMethodFragment : BasePreorderFragment() {

    private var progressDialog: ProgressDialog? = null
    /**
     * Set to null when a request succeeds, fails or is reset, so a finished request is not
     * unsubscribed again from onDestroyView.
     */
    private var paymentSubscription: Subscription? = null
    private var paymentForm: PaymentCardForm? = null

    private var payButton: View? = null
    private var payPalButton: View? = null
    /**
     * True from the PayPal tap until resetPaymentState; onResume checks it to decide whether to
     * wait for the external result.
     */
    private var payPalRequested = false

    override val title: String
        get() = getString(R.string.wearables_payment_method)

    override val backButtonType: ToolbarButton
        get() = ToolbarButton.BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflatedView = inflater.inflate(R.layout.wearables_payment_fragment, container, false)

        payButton = inflatedView.findViewById(R.id.btn_done).apply {
            setOnClickListener { submitCardPayment() }
        }
        payPalButton = inflatedView.findViewById(R.id.iv_paypal).apply {
            setOnClickListener { onPayPalClicked() }
        }
        inflatedView.findViewById(R.id.iv_stripe).isSelected = true

        paymentForm = PaymentCardForm(
                inflatedView.findViewById<View>(R.id.credit_card) as TextInputLayout,
                inflatedView.findViewById<View>(R.id.exp_date) as TextInputLayout,
                inflatedView.findViewById<View>(R.id.cvc) as TextInputLayout,
                payButton!!)

        // Restores the flag stored by onSaveInstanceState, so a recreated fragment still listens
        // for the PayPal result.
        arguments?.apply {
            payPalRequested = getBoolean("processPayPal")
        }

        return inflatedView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A fragment created without a bundle has null arguments, so one is created here to hold
        // the flag.
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.apply {
            putBoolean("processPayPal", payPalRequested)
        }
    }

    override fun onResume() {
        super.onResume()

        Log.d("ExternalBillingProvider", "onResume=" + payPalRequested)

        // The PayPal flow leaves this screen, so returning to onResume is where the result is
        // picked up; without the flag, no listener is set up.
        if (payPalRequested) {
            paymentSubscription = ExternalBillingProviders.paymentResult().subscribe(
                    { result ->
                        resetPaymentState()
                        // resetPaymentState has already unsubscribed this listener and cleared the
                        // flag; a null or empty result just re-enables the buttons, with no order
                        // sent.
                        if (!result.isNullOrEmpty()) {
                            submitStripeToken(result)
                        }
                    },

                    {
                        Logger.log("paypal payment error")
                        Toaster.showDefaultError(activity)
                        resetPaymentState()
                    })
        }
    }

    override fun onDestroyView() {
        paymentForm?.release()
        paymentForm = null
        paymentSubscription?.unsubscribe()
        super.onDestroyView()
    }

    private fun checkNetworkAvailable(): Boolean {
        // With no activity attached it returns false and shows no toast.
        val context = activity ?: return false
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toaster.showNoInternet(activity)
            return false
        }
        return true
    }

    private fun showProgress() {
        // Both buttons stop taking clicks and the dialog ignores back and outside taps, so a
        // second request cannot start while one is pending.
        payButton?.isClickable = false
        payPalButton?.isClickable = false
        progressDialog = ProgressDialogBuilder(activity)
                .setIcon(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setIndeterminate(true)
                .setCanceledOnTouchOutside(false)
                .build().apply {
                    setCancelable(false)
                    show()
                }
    }

    private fun hideProgress() {
        payButton?.isClickable = true
        payPalButton?.isClickable = true
        // Nulling the dialog after cancel makes a second hideProgress call do nothing to it.
        progressDialog?.cancel()
        progressDialog = null
    }

    fun clearSubscription() {
        paymentSubscription = null
    }

    companion object {
        /**
         * Companion extensions on the fragment reach its private state like members and run on the
         * current instance.
         */
        private fun PaymentMethodFragment.submitCardPayment() {
            if (activity == null) {
                return
            }

            // All three checks run before deciding, so each bad field shows its error at once; for
            // example, a bad number and a bad CVC are both flagged.
            var validationErrors = false
            val card = paymentForm!!.toCard()
            if (!card.validateNumber()) {
                paymentForm!!.showNumberError(true)
                validationErrors = true
            }
            if (!card.validateExpiryDate()) {
                paymentForm!!.showExpiryError(true)
                validationErrors = true
            }

            if (!card.validateCVC()) {
                paymentForm!!.showCvcError(true)
                validationErrors = true
            }

            // Because of short-circuiting, the network is checked only for a valid card, so an
            // invalid form never shows the no-internet toast.
            if (!validationErrors && checkNetworkAvailable()) {
                Analytics.track("tapped Submit Order", "Device type", if (isTrackr) "trackr" else "watch")
                showProgress()
                paymentSubscription = if (isTrackr) {
                    ExternalBillingProviders.payWithCard(trackrPreorder, card)
                } else {
                    ExternalBillingProviders.payWithCard(wearablesPreorder, card)
                }.subscribe(
                        {
                            onOrderSucceeded(byCard = true)
                        },

                        { throwable ->
                            if (checkNetworkAvailable()) {
                                // The network is checked again first, so an offline failure shows
                                // the no-internet toast instead of an error. A card-processor
                                // error shows its own message for 2500 ms, and other errors go to
                                // handlePaymentError.
                                if (throwable is StripeException) {
                                    Toaster.show(activity, throwable.message, 2500, MessageType.ERROR)
                                } else {
                                    handlePaymentError(throwable)
                                }
                            }
                            hideProgress()
                            clearSubscription()
                        })
            }
        }

        private fun PaymentMethodFragment.submitStripeToken(token: String) {
            // When offline, nothing is sent and the token is dropped, since the PayPal state was
            // already reset before this call.
            if (checkNetworkAvailable()) {
                showProgress()

                paymentSubscription = if (isTrackr) {
                    ExternalBillingProviders.payWithToken(trackrPreorder, token)
                } else {
                    ExternalBillingProviders.payWithToken(wearablesPreorder, token)
                }.subscribe(
                        {
                            onOrderSucceeded(byCard = false)
                        },

                        { throwable ->
                            if (checkNetworkAvailable()) {
                                handlePaymentError(throwable)
                            }

                            Logger.log("sendPayPalData error")
                            hideProgress()
                            clearSubscription()
                        })
            }
        }

        private fun PaymentMethodFragment.handlePaymentError(throwable: Throwable) {
            if (throwable is HttpException) {
                // Only HTTP 402 gets a specific message, read from the "message" field of the JSON
                // error body. A missing field or an unreadable body throws, is logged to
                // Crashlytics, and falls back to the default error. Every other failure gets the
                // default error.
                if (throwable.code() == 402) {
                    try {
                        val jsonObject = JSONObject(throwable.response().errorBody().string())
                        val message = jsonObject.getString("message")
                        if (message != null) {
                            Toaster.show(activity, message, 2500, MessageType.ERROR)
                        }
                    } catch (ex: Exception) {
                        Crashlytics.logException(ex)
                        Toaster.showDefaultError(activity)
                    }
                    return
                }
            }
            Toaster.showDefaultError(activity)
        }

        private fun PaymentMethodFragment.onOrderSucceeded(byCard: Boolean) {
            // Hides the dialog and re-enables both buttons before the success events are tracked.
            hideProgress()

            if (isTrackr) {
                analytics.track(AnalyticsEvent.TRACKR_WELL_DONE, true)
            } else {
                analytics.track(AnalyticsEvent.WEARABLES_WELL_DONE, true)
            }

            paymentSubscription = null

            // For example, a card order for a tracker logs Device type "trackr" with Payment
            // Method "Stripe", while the token path logs "PayPal".
            Analytics.track("success Wearables order",
                    "Device type", if (isTrackr) "trackr" else "watch",
                    "Payment Method", if (byCard) "Stripe" else "PayPal")
        }

        private fun PaymentMethodFragment.onPayPalClicked() {
            // The flag is set before the hand-off so that onResume on return subscribes. Both
            // buttons stay disabled until resetPaymentState or hideProgress runs.
            payPalRequested = true
            payButton?.isClickable = false
            payPalButton?.isClickable = false
            if (isTrackr) {
                ExternalBillingProviders.startPayPal(activity, trackrPreorder)
            } else {
                val hostActivity = activity
                // the watch preorder is read but not passed on
                wearablesPreorder
                ExternalBillingProviders.startWatchPayPal(hostActivity)
            }
            Analytics.track("tapped PayPal", "Device type", if (isTrackr) "trackr" else "watch")
        }

        private fun PaymentMethodFragment.resetPaymentState() {
            // Unsubscribing first stops any further result or error from this provider stream from
            // reaching the fragment.
            paymentSubscription?.unsubscribe()
            paymentSubscription = null

            ExternalBillingProviders.cancelPayment()

            payPalRequested = false
            payButton?.isClickable = true
            payPalButton?.isClickable = true
        }
    }
}
