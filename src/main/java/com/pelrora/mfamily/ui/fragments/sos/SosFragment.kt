/*
 * Runs an SOS screen that loads the user's emergency contacts and shows either a countdown or an
 * empty-contacts view. When contacts exist, a ten-second countdown starts in onStart, and at zero
 * the SOS is sent to those contacts. After a successful send it shows a timed dialog whose
 * dismissal returns to MainActivity. The contact buttons first check the READ_CONTACTS permission
 * and then open AddSosContactsActivity. Opening it cancels the running countdown, and onStart
 * starts a fresh one when the screen returns.
 */
package com.pelrora.mfamily.ui.fragments.sos

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.jakewharton.rxbinding.view.RxView
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.SosController
import com.pelrora.mfamily.mapper.SosContactConverter
import com.pelrora.mfamily.network.ErrorHandler
import com.pelrora.mfamily.storage.model.SosContact
import com.pelrora.mfamily.ui.AddSosContactsActivity
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.notices.Snackbars
import com.pelrora.mfamily.ui.views.CircularCounter
import com.pelrora.mfamily.ui.views.NoDisplayedDataView
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.NetworkUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SosFragment : MvpCompatBaseFragment() {
    lateinit var timerTextView: TextView
    lateinit var timerDial: CircularCounter
    lateinit var addContactsTextView: Button
    lateinit var cancelButton: Button
    lateinit var sosMessageTitle: TextView
    lateinit var counterLayout: View
    lateinit var noEmergencyContacts: NoDisplayedDataView
    lateinit var addContacts: View
    lateinit var close: ImageView

    /**
     * Holds the running countdown so that openAddContacts and onDestroyView can stop it, and so
     * that onStart can tell whether one is still active.
     */
    private var countdownSubscription: Subscription? = null
    val sosController: SosController

    /**
     * Built on first use only, and it needs requireActivity() and resources to be available at that
     * point. Dismissing it clears the task back to MainActivity and finishes this activity.
     */
    private val dialog: AutoDismissDialog by lazy {
        TimedDialogBuilder(requireActivity())
                .setAutoDismiss(true)
                .setIconResId(R.drawable.sos_tick)
                .setMessage(getString(R.string.sos_message_was_sent))
                .setDismissCallback(Runnable {
                    val intent = MainActivity.createIntent(requireActivity(), null)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    requireActivity().startActivity(intent)
                    requireActivity().finish()
                })
                .build()
    }

    init {
        // The controller is fetched once, at construction, and every contacts load and the SOS
        // send go through it.
        this.sosController = ControllersProvider.getInstance().getSosController()
    }

    companion object {

        /**
         * Sets both how many ticks the timer emits and the number shown first; with 10 the display
         * runs 10, 9, …, 0.
         */
        private val countdownSeconds = 10
        /**
         * The two request codes record which button asked for the permission, so
         * onRequestPermissionsResult can reopen the screen with the same isDeparture flag.
         */
        private val requestCodeContacts = 45
        private val requestCodeAddContacts = 46
        @JvmStatic
        fun newInstance(): SosFragment {
            return SosFragment()
        }
    }

    /**
     * Binds the layout views into the lateinit fields, which onStart and the click handlers read
     * later, and wires the four buttons.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceS: Bundle?): View {
        val viewGroup = inflater.inflate(R.layout.sos_fragment, parent, false)

        this.counterLayout = viewGroup.findViewById<View>(R.id.counter_layout) as View
        this.timerTextView = viewGroup.findViewById<View>(R.id.counter) as TextView
        this.timerDial = viewGroup.findViewById<View>(R.id.circular_counter) as CircularCounter
        this.addContactsTextView = viewGroup.findViewById<View>(R.id.sos_add_contacts_text) as Button
        this.cancelButton = viewGroup.findViewById<View>(R.id.sos_cancel_button) as Button
        this.sosMessageTitle = viewGroup.findViewById<View>(R.id.sos_message_title) as TextView
        this.noEmergencyContacts = viewGroup.findViewById<View>(R.id.no_contacts) as NoDisplayedDataView
        this.addContacts = noEmergencyContacts.actionButton
        this.close = viewGroup.findViewById<View>(R.id.close) as ImageView

        // Cancel and close both only finish the activity; each click stream is bound to its own
        // view's lifecycle.
        RxView.clicks(cancelButton)
                .bindToLifecycle(cancelButton)
                .subscribe { requireActivity().finish() }
        // The empty-state action button passes false, and the add/edit contacts button passes
        // true.
        RxView.clicks(addContacts)
                .bindToLifecycle(addContacts)
                .subscribe {
                    openContactsOrRequestPermission(false)
                }
        RxView.clicks(addContactsTextView)
                .bindToLifecycle(addContactsTextView)
                .subscribe {
                    openContactsOrRequestPermission(true)
                }
        RxView.clicks(close)
                .bindToLifecycle(close)
                .subscribe { requireActivity().finish() }
        return viewGroup
    }

    /**
     * Starts two separate subscriptions to the contacts observable: one switches the layout
     * between the counter and the empty view, and the other drives the countdown.
     */
    override fun onStart() {
        super.onStart()
        sosController.loadContactsObservable()
                .compose(bindToLifecycle<List<SosContact>>())
                .take(4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        counterLayout.visibility = View.VISIBLE
                        noEmergencyContacts.visibility = View.GONE
                        // Names the first three contacts and adds an ellipsis only when there are
                        // more. For example, contacts A, B, C, D give "A, B, C...", while exactly
                        // A, B, C give "A, B, C".
                        val contactsList = it.map { it.name }.take(3).joinToString(separator = ", ", postfix = if (it.size > 3) "..." else "")
                        val sequence = SpannableString(getString(R.string.sos_message_title_format, contactsList))
                        sequence.indexOf(contactsList)
                        sosMessageTitle.text = sequence
                        // Once contacts exist, the button label switches to the edit wording.
                        addContactsTextView.text = getString(R.string.edit_emergency_contacts)
                    } else {
                        counterLayout.visibility = View.GONE
                        noEmergencyContacts.visibility = View.VISIBLE
                    }
                })
        // Starts a countdown only when none is running: if the field is null, the safe call yields
        // null, which is != false, so this check also passes.
        if (countdownSubscription?.isUnsubscribed != false)
        countdownSubscription = sosController.loadContactsObservable()
                .filter(Func1<List<SosContact>, Boolean> {
                    return@Func1 it.isNotEmpty()
                })
                .flatMap(Func1<List<SosContact>, Observable<Int>> { contacts ->
                    val timerObservable = Observable.zip(Observable.range(1, countdownSeconds), Observable.interval(1, TimeUnit.SECONDS)) { it, _ -> it }
                    return@Func1 Observable.concat(Observable.just<Int>(0), timerObservable)
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Turns ticks into remaining seconds: tick 0 shows 10 at once, and tick 10,
                    // after ten seconds, gives 0 and triggers the send.
                    val countdown = countdownSeconds - it
                    timerTextView.text = countdown.toString()
                    timerDial.setProgress(countdown)
                    // send sos if countdown is over
                    if (countdown == 0) {
                        // Contacts are loaded again at send time. Zipping the send result with
                        // that same list lets onContactsSent receive exactly the contacts the SOS
                        // went to.
                        val obs = sosController.loadContactsObservable()
                                .flatMap(Func1<List<SosContact>, Observable<List<SosContact>>> { contacts ->
                                    val sosObs = sosController.sendSos(SosContactConverter.toSosContactRemotes(contacts))
                                    val contactsObs = Observable.just<List<SosContact>>(contacts)
                                    return@Func1 Observable.zip(sosObs, contactsObs) { _, it -> it }
                                })
                        // The send is bound until DESTROY_VIEW rather than to the countdown
                        // subscription, so cancelling the countdown after it reaches zero does not
                        // cancel the send. Errors go to the shared error dialog.
                        obs.compose(bindUntilEvent<List<SosContact>>(FragmentEvent.DESTROY_VIEW))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    onContactsSent(it)
                                }, {
                                    ErrorHandler.showErrorDialog(activity, it)
                                })
                    }
                })
    }

    /**
     * Vibrates for one second and shows the lazy dialog, which redirects when it is dismissed.
     * Then it logs one analytics event per channel that had at least one contact, so a list with
     * both emails and phone numbers logs two events.
     */
    private fun onContactsSent(contactList: List<SosContact>) {
        DeviceUtils.vibrate(context, 1000L)
        dialog.show()
        if (contactList.any {
            !TextUtils.isEmpty(it.email)
        })
            Analytics.logEvent("Sos_sent", hashMapOf("From where" to "\u0435mail"))
        if (contactList.any {
            !TextUtils.isEmpty(it.phoneNumber)
        })
            Analytics.logEvent("Sos_sent", hashMapOf("From where" to "Sms"))
    }

    /**
     * Only warns, for five seconds, when there is no connection; the countdown keeps running and
     * the send can still be attempted.
     */
    override fun onResume() {
        super.onResume()
        if (!NetworkUtils.ensureConnected(requireActivity())) {
            SnackbarHelper.showMessage(requireActivity(), getString(R.string.no_internet_connection), 5000, NoticeType.WARNING)
        }
    }

    /**
     * Handles both contact request codes in the same way; any other code is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            requestCodeContacts, requestCodeAddContacts -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the grant, the request code tells which button asked, so the
                    // add-contacts screen opens with the matching isDeparture flag.
                    openAddContacts(requestCode == requestCodeAddContacts)
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_CONTACTS)) {
                    Snackbars.makeSnackbar(view as View, getString(R.string.snackbar_requires_permission_contacts)).show()
                }
                return
            }

            else -> {
            }
        }
    }

    /**
     * Opens the contacts screen at once if READ_CONTACTS is already granted. Otherwise it requests
     * the permission with a code that encodes isDeparture, and the result arrives in
     * onRequestPermissionsResult.
     */
    private fun openContactsOrRequestPermission(isDeparture: Boolean) {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            openAddContacts(isDeparture)
        } else {
            val requestCode = if (isDeparture) requestCodeAddContacts else requestCodeContacts
            ActivityCompat.requestPermissions(requireActivity(),
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    requestCode)
        }
    }

    private fun openAddContacts(isDeparture: Boolean) {
        val intent = Intent(activity, AddSosContactsActivity::class.java)
        intent.putExtra(AddSosContactsActivity.isDeparture, isDeparture)
        activity?.startActivity(intent)
        // Stops the countdown so no SOS is sent while the user edits contacts. When this fragment
        // starts again, the guard in onStart sees the subscription as unsubscribed and begins a
        // new countdown.
        countdownSubscription?.unsubscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown writes to views bound in onCreateView, so it is stopped together with the
        // view.
        countdownSubscription?.unsubscribe()
    }
}
