/*
 * Shows the phone's contacts as a selectable list and invites the chosen ones to a circle by
 * email, SMS or both. The invite mode, circle and the value under LINK_KEY arrive through
 * newInstance arguments and decide the title, search and filter flags, which contacts are loaded,
 * and the message texts. onActionTextClicked splits the selection into email and phone recipients.
 * It opens the email step first; the SMS step runs either straight away or from onActivityResult
 * once the email activity returns. The screen closes only after the last step returns, through
 * onActivityResult.
 */
package com.pelrora.mfamily.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.InviteChannel
import com.pelrora.mfamily.chat.ContactSync
import com.pelrora.mfamily.storage.model.CircleItem
import com.pelrora.mfamily.storage.model.Contact
import com.pelrora.mfamily.ui.Screen
import com.pelrora.mfamily.ui.adapters.ListItemListener
import com.pelrora.mfamily.ui.adapters.listitem.ContactItem
import com.pelrora.mfamily.ui.fragments.settings.BaseContactsFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.PhoneUtils
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class ContactsFragment : BaseContactsFragment(), View.OnClickListener, ListItemListener {
    /**
     * Defaults that stay in place when the fragment is created without arguments; onCreate
     * overwrites them from the bundle.
     */
    private var inviteType = ContactsInviteMode.CONTACTS
    private var inviterName: String? = null
    private var circleItem: CircleItem? = null

    companion object {

        private const val LOG_TAG = "ContactsFragment"
        private const val CIRCLE_ITEM_KEY = "CIRCLE_ITEM"
        private const val LINK_KEY = "LINK"
        private const val FROM_KEY = "FROM"

        @JvmStatic
        fun newInstance(circle: CircleItem, link: String, from: ContactsInviteMode): ContactsFragment {
            val fragment = ContactsFragment()
            val args = Bundle()
            args.putParcelable(CIRCLE_ITEM_KEY, circle)
            args.putString(LINK_KEY, link)
            args.putSerializable(FROM_KEY, from)
            fragment.arguments = args
            return fragment
        }

        /**
         * Request codes that tell onActivityResult which step just returned: the email step
         * (CONTACTS) or the SMS step.
         */
        private const val REQUEST_CODE_CONTACTS = 1701
        private const val REQUEST_CODE_SMS = 1702
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.let {
            circleItem = it.getParcelable(CIRCLE_ITEM_KEY)
            // The LINK_KEY value is stored in inviterName and later fills the format strings of
            // the email and SMS texts; when it is missing, the empty string is used.
            inviterName = bundle.getString(LINK_KEY, "")
            // A missing or non-matching FROM value falls back to CONTACTS, so inviteType is never
            // null.
            inviteType = bundle.getSerializable(FROM_KEY) as? ContactsInviteMode ?: ContactsInviteMode.CONTACTS
        }
    }

    override fun getTitle(): String {
        return when (inviteType) {
            ContactsInviteMode.EMAIL -> AppUtils.getResourceString(R.string.via_email)
            ContactsInviteMode.SMS -> AppUtils.getResourceString(R.string.via_sms)
            // SING_UP shares the SMS title and, in subscribeContacts, the SMS contact kind.
            ContactsInviteMode.SING_UP -> AppUtils.getResourceString(R.string.via_sms)
            else -> AppUtils.getResourceString(R.string.from_contacts)
        }
    }

    /**
     * Search is offered only for the EMAIL and CONTACTS modes.
     */
    override val isSearchable: Boolean
        get() = inviteType == ContactsInviteMode.EMAIL || inviteType == ContactsInviteMode.CONTACTS

    /**
     * Filtering is offered only for the SMS and CONTACTS modes, so CONTACTS is the one mode that
     * has both.
     */
    override val isFilterEnabled: Boolean
        get() = inviteType == ContactsInviteMode.SMS || inviteType == ContactsInviteMode.CONTACTS

    override val title2: String
        get() = getString(R.string.invite)

    override fun updateToolbar() {
        super.updateToolbar()
        val activity = getActivity() as MainActivity
        val items = listAdapter.getSelectedContacts()
        if (items.isEmpty()) {
            activity.titleView?.visibility = View.GONE
        } else {
            activity.titleView?.visibility = View.VISIBLE
            // Every selected item counts toward the number shown, so the title reads e.g.
            // "Invite (3)" for three selected items.
            val countSelected = items.size
            // GOT_IT_FOR_FREE labels the count "Share"; every other mode uses "Invite".
            val prefixText = getString(if (inviteType == ContactsInviteMode.GOT_IT_FOR_FREE) R.string.share else R.string.invite)
            activity.titleView?.text = "$prefixText ($countSelected)"
        }
    }

    override fun subscribeContacts(action: Action1<List<Contact>>) {
        val fragmentActivity = activity
        // the last argument selects which kind of contacts is loaded
        Observable.defer<List<Contact>> {
            val contactsList: List<Contact> = when (inviteType) {
                ContactsInviteMode.EMAIL -> ContactSync.getContacts(fragmentActivity, false, false, 2)
                ContactsInviteMode.SMS -> ContactSync.getContacts(fragmentActivity, false, false, 4)
                // SING_UP loads the same kind as SMS; EMAIL and the remaining modes (CONTACTS,
                // GOT_IT_FOR_FREE) each pass their own value.
                ContactsInviteMode.SING_UP -> ContactSync.getContacts(fragmentActivity, false, false, 4)
                else -> ContactSync.getContacts(fragmentActivity, false, false, 6)
            }
            Observable.just(contactsList)
        }
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, ContactsLoadErrorHandler)
    }

    /**
     * Repeats the updateToolbar title logic so the count follows each change in the selection.
     */
    override fun onListItemSelected(contactSwitcher: ContactItem) {
        val activity = getActivity() as MainActivity
        val items = listAdapter.getSelectedContacts()
        if (items.isEmpty()) {
            activity.titleView?.visibility = View.GONE
        } else {
            activity.titleView?.visibility = View.VISIBLE
            val countSelected = items.size
            val prefixText = getString(if (inviteType == ContactsInviteMode.GOT_IT_FOR_FREE) R.string.share else R.string.invite)
            activity.titleView?.text = "$prefixText ($countSelected)"
        }
    }

    override fun onActionTextClicked() {
        val items = listAdapter.getSelectedContacts()
        if (items.isNotEmpty()) {
            // Selected contacts are reported for the circle before any channel is tried, whether
            // or not email or SMS later succeeds; nothing is reported without a circleItem.
            circleItem?.let { ContactSync.sendInvitedContacts(it.networkId, items.map { contactItem -> contactItem.contact }) }

            // A contact with an email goes to the email group even if it also has a phone. For
            // example, three selected contacts where two have an email give two email recipients,
            // and the third contributes its phone number if it has one.
            val grouped = items.groupBy { it.contact.email != null }
            val emailContactItems = grouped[true]
            val smsContactItems = grouped[false]
            if (!smsContactItems.isNullOrEmpty()) {
                val mobileNumbers = smsContactItems.map { contactItem -> contactItem.contact.phoneNumber }
                // filterNotNullTo drops null phone numbers, so a contact with neither email nor
                // phone gets no invite on either channel.
                chosenNumbers = mobileNumbers.filterNotNullTo(ArrayList())
            } else {
                // Resetting to an empty list keeps numbers from an earlier selection from being
                // texted later in onActivityResult.
                chosenNumbers = ArrayList()
            }

            if (!emailContactItems.isNullOrEmpty()) {
                val emails = emailContactItems.map { contactItem -> contactItem.contact.email }
                val email = getString(if (inviteType == ContactsInviteMode.GOT_IT_FOR_FREE) R.string.try_this_app_geozilla else R.string.geozilla_email)
                val message = if (inviteType == ContactsInviteMode.GOT_IT_FOR_FREE) {
                    getString(R.string.hey_im_using_this_app_format, inviterName)
                } else {
                    // When there is no current user, the user-name slot of the format gets an
                    // empty string.
                    getString(R.string.i_want_you_to_join_me_format, inviterName, controller.currentUser?.name ?: "")
                }
                // On true, any pending SMS step waits for onActivityResult with
                // REQUEST_CODE_CONTACTS; on false, the error branch below texts the numbers at
                // once.
                if (AppUtils.sendEmailFromFragment(this, emails, email, message, REQUEST_CODE_CONTACTS)) {
                    PhoneUtils.checkFragmentTag(this, LOG_TAG)
                    when (inviteType) {
                        ContactsInviteMode.EMAIL -> {
                            Analytics.logSentVia("Circle Invite Sent", InviteChannel.EMAIL)
                            Analytics.logEventWithParam("sent invite", "Type of Sending", "via Email")
                        }

                        ContactsInviteMode.CONTACTS -> {
                            Analytics.logSentVia("Circle Invite Sent", InviteChannel.CONTACTS)
                            Analytics.logEventWithParam("sent invite", "Type of Sending", "via Contacts")
                        }

                        ContactsInviteMode.GOT_IT_FOR_FREE -> {
                            Analytics.logEventWithParam("shared app", "Shared", "via Contacts")
                        }

                        else -> {
                            // nothing to do
                        }
                    }
                } else {
                    PhoneUtils.checkFragmentTag(this, LOG_TAG)
                    SnackbarHelper.showMessage(
                            activity,
                            getString(R.string.you_have_no_app_to_send_email),
                            5000,
                            NoticeType.ERROR
                    )
                    // Only EMAIL and CONTACTS get a named sending type in the failure event; other
                    // modes log an empty one.
                    val parameter = when (inviteType) {
                        ContactsInviteMode.EMAIL -> "via Email"
                        ContactsInviteMode.CONTACTS -> "via Contacts"
                        else -> ""
                    }
                    val hashMap = HashMap<String, String>()
                    hashMap["Error reason"] = "no email"
                    hashMap["Type of Sending"] = parameter
                    Analytics.logEvent("failed invite gen", hashMap)
                    // When email cannot be sent, phone recipients are still invited straight away
                    // instead of after an activity result.
                    if (chosenNumbers.isNotEmpty()) {
                        sendSmsInvite(chosenNumbers)
                    }
                }
            } else {
                if (chosenNumbers.isNotEmpty()) {
                    sendSmsInvite(chosenNumbers)
                }
            }
        }
    }

    private fun sendSmsInvite(mobileNumbers: List<String>) {
        val separator = PhoneUtils.getSeparator()
        val stringBuilder = StringBuilder()
        // Joins the numbers with the separator character, leaving it after the last number too.
        mobileNumbers.forEach { stringBuilder.append(it).append(separator) }
        var subString = ""
        var lastSeparator = stringBuilder.lastIndex
        // Walks back past trailing separators to the last other character. For example, numbers
        // 111 and 222 with ';' give "111;222;", so the loop stops at index 6 and keeps "111;222".
        // An empty list leaves lastIndex at -1 and the URI as plain "sms:".
        while (lastSeparator >= 0) {
            if (stringBuilder[lastSeparator] != separator) {
                subString = stringBuilder.substring(0, lastSeparator + 1)
                break
            }
            lastSeparator--
        }
        PhoneUtils.checkFragmentTag(this, LOG_TAG)
        val sendIntent = Intent(Intent.ACTION_VIEW)
        sendIntent.data = Uri.parse("sms:$subString")
        val smsText: String = if (inviteType == ContactsInviteMode.GOT_IT_FOR_FREE) {
            getString(R.string.hey_im_using_this_app_format, inviterName)
        } else {
            getString(R.string.invite_via_sms_format, inviterName)
        }
        sendIntent.putExtra("sms_body", smsText)
        val debugMessage = "in inviteViaSMS. !activity.getPackageManager().queryIntentActivities(sendIntent, 0).isEmpty() = " + !activity.packageManager.queryIntentActivities(sendIntent, 0).isEmpty()
        PhoneUtils.checkFragmentTag(this, LOG_TAG)
        // Starts the SMS activity only when queryIntentActivities finds an app that can handle the
        // intent; otherwise a snackbar and a "no sim" failure event are shown instead.
        if (!activity.packageManager.queryIntentActivities(sendIntent, 0).isEmpty()) {
            startActivityForResult(sendIntent, REQUEST_CODE_SMS)
            when (inviteType) {
                ContactsInviteMode.SMS -> {
                    Analytics.logSentVia("Circle Invite Sent", InviteChannel.SMS)
                    Analytics.logEventWithParam("sent invite", "Type of Sending", "via SMS")
                }

                ContactsInviteMode.CONTACTS -> {
                    Analytics.logSentVia("Circle Invite Sent", InviteChannel.CONTACTS)
                    Analytics.logEventWithParam("sent invite", "Type of Sending", "via Contacts")
                }

                ContactsInviteMode.GOT_IT_FOR_FREE -> {
                    Analytics.logEventWithParam("shared app", "Shared", "via Contacts")
                }

                else -> {
                    // nothing to do
                }
            }
        } else {
            SnackbarHelper.showMessage(
                    activity,
                    getString(R.string.you_have_no_app_to_send_sms),
                    5000,
                    NoticeType.ERROR
            )
            val parameter = when (inviteType) {
                ContactsInviteMode.CONTACTS -> "via Contacts"
                ContactsInviteMode.SMS -> "via SMS"
                else -> ""
            }
            val hashMap = HashMap<String, String>()
            hashMap["Error reason"] = "no sim"
            hashMap["Type of Sending"] = parameter
            Analytics.logEvent("failed invite gen", hashMap)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the email step, pending numbers trigger the SMS step, and the early return keeps
        // the screen open until REQUEST_CODE_SMS comes back.
        if (requestCode == REQUEST_CODE_CONTACTS && chosenNumbers.isNotEmpty()) {
            sendSmsInvite(chosenNumbers)
            return
        }

        if (requestCode == REQUEST_CODE_CONTACTS || requestCode == REQUEST_CODE_SMS) {
            // Once the final step returns, the SING_UP mode moves on to the MY_FAMILY screen, and
            // all other modes go back to the previous screen.
            if (inviteType == ContactsInviteMode.SING_UP) {
                navigationHost.switchScreen(Screen.MY_FAMILY, true)
            } else {
                navigationHost.goBack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
