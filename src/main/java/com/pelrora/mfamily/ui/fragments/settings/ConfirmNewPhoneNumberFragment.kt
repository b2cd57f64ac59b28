/*
 * Confirms a changed phone number from a four-digit SMS code typed into four single-character
 * fields. The new number comes from the fragment arguments in onCreateView. onViewCreated wires
 * focus movement between the fields and combines their text, so every edit re-runs verifyCode. A
 * code of exactly four digits is sent to the user controller on an IO thread. Success saves the
 * current user with the new number on the database thread and goes back two screens, while errors
 * are mapped from HTTP status to a popup or snackbar. A resend button requests a new code and
 * stays disabled until that request finishes.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.chat.UserManager
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.registration_code_fragment.*
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ConfirmNewPhoneNumberFragment : MvpCompatTitleFragment() {

    /**
     * Assigned in onAttach by casting the host, so the host activity must be a MainActivity or the
     * cast throws.
     */
    private lateinit var mainActivity: MainActivity
    /**
     * Built in onCreateView and shown during the verify request; it neither auto-dismisses nor
     * closes on outside touches, so the verify handlers close it.
     */
    private lateinit var progressDialog: AutoDismissDialog

    override fun getTitle(): String = AppUtils.getResourceString(R.string.digit_code)

    override fun getToolbarConfig(): FlagsBase = ToolbarButtonConfigBuilder()
            .setType(ToolbarButtonType.BACK)
            .setTitle(title)
            .build()

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mainActivity = activity as MainActivity
    }

    /**
     * Read from the shared provider once, when the fragment instance is constructed.
     */
    private val userController = ControllersProvider.getInstance().userController

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.registration_code_fragment, container, false)

        // With no arguments, phoneNumber stays null and is passed as null to both the confirm and
        // the resend requests.
        arguments?.run {
            phoneNumber = getString(PHONE_NUMBER_KEY)
        }

        progressDialog = TimedDialogBuilder(activity)
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.signing_up))
                .setCompact(true)
                .setAutoDismiss(false)
                .build()
        progressDialog.setCanceledOnTouchOutside(false)

        // Logs the screen view only on first creation, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Analytics.logEventWithParam("seenSMScodeScreen", "Action Type", "Edit")
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindToLifecycle(sendCodeAgain) ties the click subscription to the button view, so it
        // ends when that view detaches.
        RxView.clicks(sendCodeAgain).bindToLifecycle(sendCodeAgain)
                .subscribe { handleResendClick() }

        // The order of this list sets the focus order, since moveFocusToNextDigit moves to the
        // next index.
        digitViews = arrayListOf<TextView>(firstDigit, secondDigit, thirdDigit, fourthDigit)
        for (digit in digitViews) {
            RxTextView.textChangeEvents(digit).bindToLifecycle(digit)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { digitTextChanged ->
                        moveFocusToNextDigit(digitTextChanged)
                    }
        }
        // combineLatest emits only once all four fields have emitted. RxTextView emits the current
        // text on subscribe, so each later keystroke yields the full concatenation: "1", "2", "",
        // "" gives "12". The subscription is kept so onDestroyView can cancel it.
        codeSubscription = Observable.combineLatest(RxTextView.textChangeEvents(firstDigit), RxTextView.textChangeEvents(secondDigit), RxTextView.textChangeEvents(thirdDigit), RxTextView.textChangeEvents(fourthDigit),
                { first, second, third, fourth -> first.text().toString() + second.text().toString() + third.text().toString() + fourth.text().toString() })
                .subscribe { code -> verifyCode(code) }
    }

    fun verifyCode(code: String) {
        // Runs on every combined emission but acts only on exactly four ASCII digits, so "123" or
        // "12a4" is ignored.
        if (code.length == 4 && code.all { it in arrayOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0') }) {
            progressDialog.show()
            // defer builds the request only on subscription, so the controller call itself runs on
            // the IO scheduler.
            Observable.defer { userController.confirmUpdatedPhone(phoneNumber, code) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onPhoneChangeConfirmed() }, { handleVerifyError(it) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        codeSubscription?.unsubscribe()
    }


    //region RESEND CODE
    private fun handleResendClick() {
        resendCode()
    }

    private fun resendCode() {
        // The button stays disabled and the progress bar visible until onResendSuccess or
        // handleResendError resets them.
        sendCodeAgain.isEnabled = false
        sendCodeAgainProgressBar.visibility = VISIBLE
        Observable.defer { UserManager.requestSignInConfirmationCode(phoneNumber) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onResendSuccess() }, { handleResendError(it) })
    }
    //endregion


    //region UTILS
    private fun moveFocusToNextDigit(digitTextChanged: TextViewTextChangeEvent) {
        // Reacts only when one character fills a previously empty range; deletions and
        // multi-character pastes keep focus in place. Typing "5" into secondDigit focuses
        // thirdDigit, and fourthDigit keeps focus.
        if (digitTextChanged.before() == 0 && digitTextChanged.count() == 1) {
            val view = digitTextChanged.view()
            val index = digitViews.indexOf(view)
            if (index < digitViews.lastIndex) {
                digitViews[index + 1].requestFocus()
            }
        }
    }
    //endregion


    //region ON RESEND CODE HANDLERS
    private fun onResendSuccess() {
        // The request can finish after the fragment is detached, and the result is dropped then,
        // before any view is touched.
        if (!isAdded) {
            return
        }

        sendCodeAgain.isEnabled = true
        sendCodeAgainProgressBar.visibility = GONE
        showPopup(
                R.drawable.success_icon_pop_up,
                getString(R.string.success),
                getString(R.string.confirmation_code_was_resent)
        )
    }

    private fun handleResendError(e: Throwable) {
        if (!isAdded) {
            return
        }

        sendCodeAgain.isEnabled = true
        sendCodeAgainProgressBar.visibility = GONE
        // A 429 shows the SMS-limit snackbar and other HTTP statuses a generic error popup. Any
        // non-HTTP error, such as a network IOException, is reported as no connection.
        when (e) {
            is HttpException -> when (e.code()) {
                // 429: the SMS limit was reached
                429 -> SnackbarHelper.showError(activity, getString(R.string.oops_message_was_not_sent_because_sms_limit_was_reached))
                else -> showPopup(
                        R.drawable.error_icon_pop_up,
                        getString(R.string.error),
                        getString(R.string.something_went_wrong_try_again)
                )
            }
            else -> SnackbarHelper.showNoInternet(activity)
        }
    }
    //endregion


    //region ON VERIFY HANDLERS
    private fun onPhoneChangeConfirmed() {
        // If the page is not selected or the fragment is detached, the new number is not written
        // to the local user record here.
        if (!isPageSelected || !isAdded) {
            return
        }

        // The user record is changed and saved off the main thread, and the UI work is then posted
        // back to the main looper.
        DatabaseThread.postFunction {
            val user = userController.currentUser.apply { phone = this@ConfirmNewPhoneNumberFragment.phoneNumber }
            userController.saveUsers(arrayListOf(user), true, true, false)
            Handler(Looper.getMainLooper()).post {
                progressDialog.dismiss()
                SnackbarHelper.showMessage(activity, activity.getString(R.string.phone_number_changed), 5000, NoticeType.INFO)
                // Two back steps in a row leave both this screen and the one before it.
                navigationHost.goBack()
                navigationHost.goBack()
            }
        }
    }

    private fun handleVerifyError(e: Throwable) {
        if (!isPageSelected || !isAdded) {
            return
        }

        // Every error that passes the guard closes the progress dialog. HTTP errors become a popup
        // whose text depends on the status, and any other error shows the no-internet snackbar.
        progressDialog.dismiss()
        when (e) {
            is HttpException -> showPopup(
                    R.drawable.error_icon_pop_up,
                    getString(R.string.error),
                    // 417: wrong code, 418: too many wrong attempts
                    when (e.code()) {
                        417 -> getString(R.string.the_received_code_is_not_corrent_one)
                        418 -> getString(R.string.too_many_wrong_attempts)
                        else -> getString(R.string.something_went_wrong_try_again)
                    }
            )
            else -> SnackbarHelper.showNoInternet(activity)
        }
    }
    //endregion


    companion object {
        private const val TAG = "ConfirmNewPhoneNumberFragment"

        /**
         * The argument key under which onCreateView reads the new phone number.
         */
        val PHONE_NUMBER_KEY = "PHONE_NUMBER"
    }


    private var phoneNumber: String? = null

    /**
     * Only the combined code stream is stored and cancelled by hand; the per-field and button
     * streams are tied to their views with bindToLifecycle.
     */
    private var codeSubscription: rx.Subscription? = null


    private var digitViews = ArrayList<TextView>()
}
