/*
 * Collects a phone number for sign-up in a fragment hosted by SignUpActivity and hands it to
 * SignUpPresenter. A click on the continue button and the layout's own continue action both run
 * onContinueClicked. That method builds and checks the number, then either sends it through the
 * presenter or shows a snackbar. The presenter also gets the fragment's create, save-state and
 * activity-result callbacks. While the view exists, a local broadcast receiver listens for the
 * network action and may open the update-app dialog. The receiver is registered in onCreateView
 * and unregistered in onDestroyView.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.facebook.accountkit.PhoneNumber
import com.jakewharton.rxbinding.view.RxView
import com.pelrora.mfamily.ui.MainView
import com.pelrora.mfamily.ui.SignUpActivity
import com.pelrora.mfamily.ui.adapters.listitem.Country
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener
import com.pelrora.mfamily.ui.callbacks.LoadingListener
import com.pelrora.mfamily.ui.dialogs.Dialogs
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.presenters.SignUpInteractor
import com.pelrora.mfamily.ui.presenters.SignUpPresenter
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment
import com.pelrora.mfamily.ui.views.PhoneNumberLayout
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.NetworkUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.PhoneUtils
import com.trello.rxlifecycle.kotlin.bindToLifecycle

class SignUpWithPhoneNumberFragment : MvpCompatBaseFragment(), CountrySelectListener, LoadingListener {
    private lateinit var progressDialog: AutoDismissDialog
    private lateinit var signUpActivity: SignUpActivity
    lateinit var phoneNumberLayout: PhoneNumberLayout
    lateinit var signUpWithEmail: View
    lateinit var continueButton: View
    /**
     * Set true by onLoadStart and false by onLoadEnd, so it marks a load in progress.
     */
    private var isActive: Boolean = false
    /**
     * Holds the last number built by onContinueClicked. onViewCreated presets it into the layout,
     * so a rebuilt view on the same instance shows it again.
     */
    private var phoneNumber: String? = null

    /**
     * Created with the fragment, before onCreate, so every lifecycle call below can be forwarded
     * to it.
     */
    private val signUpPresenter = SignUpPresenter(SignUpInteractor())

    lateinit var needUpdateDialog: Dialog
    private var networkReceiver:BroadcastReceiver? = null

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Throws a ClassCastException if the host is not a SignUpActivity. Later code uses this
        // reference for adding fragments, for the overlay and for the broadcast manager.
        signUpActivity = activity as SignUpActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        signUpPresenter.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parent = inflater.inflate(R.layout.sign_up_with_phone_number, container, false)

        signUpWithEmail = parent.findViewById(R.id.signUpWithEmail) as View
        phoneNumberLayout = parent.findViewById(R.id.phoneNumberLayout) as PhoneNumberLayout
        continueButton = parent.findViewById(R.id.continueButton) as View

        this.needUpdateDialog = Dialogs.createUpdateAppDialog(requireActivity())

        // Stays open until dismissed in code, because auto-dismiss is off and the next line stops
        // a touch outside from closing it.
        progressDialog = TimedDialogBuilder(requireActivity())
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.signing_up))
                .setCompact(true)
                .setAutoDismiss(false)
                .build()
        progressDialog.setCanceledOnTouchOutside(false)


        // needUpdateDialog must be built first, because the receiver holds it and shows it.
        networkReceiver = NetworkBroadcastReceiver(this, needUpdateDialog)
        val filter = IntentFilter("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")
        LocalBroadcastManager.getInstance(signUpActivity).registerReceiver(networkReceiver!!, filter)

        return parent
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click stream is bound to its view, so the subscription ends with that view.
        RxView.clicks(signUpWithEmail)
                .bindToLifecycle(signUpWithEmail)
                .subscribe { onSignupWithEmailClicked() }

        RxView.clicks(continueButton)
                .bindToLifecycle(continueButton)
                .subscribe { onContinueClicked() }

        phoneNumberLayout.setActivity(activity)
        // Throws if the host activity is not a MainView, which the layout uses to open country
        // selection.
        phoneNumberLayout.setChooseCountryHandler(activity as MainView)
        phoneNumberLayout.setOnContinueListener { this.onContinueClicked() }
        phoneNumberLayout.setPresetNumber(phoneNumber)
    }

    override fun onCountrySelected(country: Country?) {
        phoneNumberLayout.onCountrySelected(country)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        signUpPresenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Relies on onCreateView having set networkReceiver. Pairing with that registration keeps
        // the receiver from outliving the view.
        LocalBroadcastManager.getInstance(signUpActivity).unregisterReceiver(networkReceiver!!)
    }

    private fun onSignupWithEmailClicked() {
        openFillProfile()
    }

    private fun openFillProfile() {
        signUpActivity.addFragment(FillProfileFragment())
    }

    override fun onLoadStart() {
        // Marks loading and shows the activity overlay with a back button and the sign-up title.
        isActive = true
        val flags = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.signup))
                .build()
        signUpActivity.showOverlay(flags)
    }

    override fun onLoadEnd() {
        isActive = false
    }

    private fun onContinueClicked() {
        Analytics.logEventWithParam("tapped sign up", "reg type", "via Phone")
        // Any character up to a space, including control characters, is trimmed from both ends.
        val countryDialCode = phoneNumberLayout.countryDialCode.trim { it <= ' ' }
        val nationalNumber = phoneNumberLayout.nationalNumber.trim { it <= ' ' }
        // With dial code "+7" and national part "123 45-67", this gives "+7123 45-67", which the
        // filter below reduces to "+71234567".
        phoneNumber = countryDialCode + nationalNumber
        // Keep only '+' and digits
        phoneNumber = phoneNumber!!.filter { it in arrayOf('+', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0') }
        // Only the filtered string is validated. The presenter receives the trimmed dial code and
        // national part as typed, together with the country ISO from the layout.
        if (PhoneUtils.isValidPhone(phoneNumber)) {
            // No request is sent while offline, and a warning snackbar is shown instead.
            if (NetworkUtils.ensureConnected(requireActivity())) {
                signUpPresenter.sendPhoneNumber(activity, PhoneNumber(countryDialCode, nationalNumber, phoneNumberLayout.countryIso))
            } else {
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)
            }
        } else {
            SnackbarHelper.showMessage(requireActivity(), getString(R.string.incorrect_phone_number_format), 2500, NoticeType.ERROR)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code and data are passed to the presenter, but the result code is not.
        signUpPresenter.onActivityResult(activity, requestCode, data)
    }

    companion object {
        private val TAG = "SignUpWithPhoneNumberFragment"
        internal val PHONE_NUMBER_KEY = "PHONE_NUMBER"
        private val COUNTRY_CODE_KEY = "COUNTRY_CODE"
    }
}
