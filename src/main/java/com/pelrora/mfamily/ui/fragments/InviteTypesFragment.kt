/*
 * Shows the ways to invite someone to one circle, fetches that circle's invitation link, and sends
 * each tapped channel to its share path. onCreate reads the circle and any saved link.
 * onCreateView builds one row per InviteType, registers this fragment with circleController and
 * requests the link in the background. A tap either acts at once when the link is known, or stores
 * the choice in pendingType, requests the link again and shows a progress dialog. Controller
 * callbacks are posted to the fragment's handler, where small Runnable classes store the link, run
 * the pending action or dismiss the dialog.
 */
package com.pelrora.mfamily.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.InviteChannel
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.chat.NameListener
import com.pelrora.mfamily.chat.SyncListener
import com.pelrora.mfamily.storage.model.CircleItem
import com.pelrora.mfamily.ui.adapters.InviteTypeAdapter
import com.pelrora.mfamily.ui.adapters.PositionListener
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.InviteType
import com.pelrora.mfamily.ui.adapters.listitem.InviteTypeItem
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.notices.Snackbars
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.NetworkUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.PhoneUtils
import org.jetbrains.anko.support.v4.withArguments

/**
 * Show all possible variants of member inviting to the circle
 */
class InviteTypesFragment : MvpCompatTitleFragment(), ItemListener<CircleItem>, SyncListener, NameListener, PositionListener {

    /**
     * Read from the arguments in onCreate. It stays null if no arguments were set, and its
     * networkId is then passed on as null.
     */
    private var circle: CircleItem? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: InviteTypeAdapter? = null

    /**
     * Built with auto-dismiss off, so only the posted runnables or a user cancel close it. It is
     * shown only while a tap waits for the link.
     */
    private var progressDialog: AutoDismissDialog? = null

    /**
     * Null until InvitationLinkRunnable stores a value or onCreate restores one from saved state.
     * While it is null, taps go down the loading path instead of sharing.
     */
    @Volatile
    private var invitationLink: String? = null
    private val userController = ControllersProvider.getInstance().userController
    private val circleController = ControllersProvider.getInstance().circleController

    /**
     * Holds -1 when nothing is waiting. Otherwise it holds the InviteType ordinal of a tap that is
     * waiting for the link. It is reset after dispatch, on success or error callbacks, and when
     * the progress dialog is cancelled.
     */
    private var pendingType = -1

    /**
     * Filled in onCreate. Its keys are the same labels that are logged as the "Type of Generation"
     * and "Type of Sending" values.
     */
    @Volatile
    private var sourceCampaigns = HashMap<String, String>()

    override fun getToolbarConfig(): FlagsBase =
        ToolbarButtonConfigBuilder().setType(ToolbarButtonType.BACK).setTitle(title).build()

    override fun getTitle(): String =
        String.format(AppUtils.getResourceString(R.string.invite_member_to_circle_format), circle?.name)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.invite_types_fragment, container, false)

        recyclerView = rootView.findViewById<View>(R.id.list) as RecyclerView

        // One slot per enum constant, filled in declaration order, so an item's index equals its
        // InviteType ordinal. onPositionSelected relies on this to map a row back to a type.
        val inviteItemsArray = arrayOfNulls<InviteTypeItem>(InviteType.values().size)
        for ((i, inviteType) in InviteType.values().withIndex()) {
            val inviteTypeTitle = getString(inviteType.stringRes)
            // The double-bang operator throws if the fragment has no context or the drawable
            // resource cannot be loaded.
            val inviteTypeIconDrawable = ContextCompat.getDrawable(context!!,
                    inviteType.iconRes)!!
            val inviteTypeItem = InviteTypeItem(inviteTypeTitle, inviteTypeIconDrawable)

            inviteItemsArray[i] = inviteTypeItem
        }
        adapter = InviteTypeAdapter(context!!, inviteItemsArray, this)
        // If no other circle of the owner has more than one member, the adapter is told to hide
        // its first entry. onItemsChanged re-evaluates this later.
        if (!hasOtherCircleWithMembers()) {
            adapter?.setHideFirst(true)
        }
        recyclerView?.adapter = adapter

        val recyclerMargin = context!!.resources.getDimension(R.dimen.invite_type_item_padding).toInt()
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.addItemDecoration(
                DividerItemDecoration(requireActivity(), R.drawable.grey_list_divider, recyclerMargin, recyclerMargin))

        // The listeners are registered before the link request, so the request's callbacks reach
        // this fragment. Passing false here is the background load; a tap passes true instead.
        circleController.addSyncListener(this)
        circleController.addItemListener(this)
        circleController.loadInviteLink(circle?.networkId, false, this)

        progressDialog = TimedDialogBuilder(activity)
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build()

        // Cancelling the dialog clears the pending tap and every queued runnable.
        progressDialog?.setOnCancelListener(CancelListener(this))

        return rootView
    }

    /**
     * Unregistering stops new callbacks from arriving. Runnables that are already posted can still
     * run afterwards, which is why they check isAdded before touching the UI.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        circleController.removeSyncListener(this)
        circleController.removeItemListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sourceCampaigns["via FB_messenger"] = "family_app_invite_andr_messenger"
        sourceCampaigns["via Contacts"] = "family_app_invite_andr_contacts"
        sourceCampaigns["via Email"] = "family_app_invite_andr_email"
        sourceCampaigns["via SMS"] = "family_app_invite_andr_sms"
        sourceCampaigns["via Link"] = "family_app_invite_andr_sharelink"
        sourceCampaigns["via FB app invite"] = "family_app_invite_andr_fbappshare"

        arguments?.let {
            circle = it.getParcelable(CIRCLE_ITEM_KEY)
        }
        // Restoring the link lets a recreated fragment share at once without reloading. If there
        // is no saved state, or the key is missing, the cast yields null.
        invitationLink = savedInstanceState?.getSerializable(LINK_KEY) as String?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(LINK_KEY, invitationLink)
        super.onSaveInstanceState(outState)
    }

    /**
     * Maps the visible row to an InviteType ordinal. When the first entry is hidden, every row at
     * or after FROM_CIRCLES's ordinal shifts down by one. For example, if FROM_CIRCLES were
     * ordinal 0 and hidden, tapping row 0 would give ordinal 1.
     */
    override fun onPositionSelected(position: Int) {
        val actualPosition = if (position >= InviteType.FROM_CIRCLES.ordinal) {
            if (adapter!!.isHideFirst) position + 1 else position
        } else {
            position
        }
        // Inviting from other circles needs no link, so it is handled before the link check and
        // never becomes pending.
        if (actualPosition == InviteType.FROM_CIRCLES.ordinal) {
            val inviteToCircleFragment = InviteFromCirclesFragment.newInstance(circle!!.networkId)
            navigationHost.addFragment(inviteToCircleFragment)
            Analytics.logEventWithParam("generated invite",
                    "Type of Generation",
                    "other circles")
            return
        }
        // A link ordinal that matches no branch, such as FROM_CIRCLES, is already handled above.
        // Anything else unmatched does nothing.
        if (invitationLink != null) {
            if (actualPosition == InviteType.TO_FACEBOOK_MESSENGER.ordinal) {
                shareViaMessenger()
            } else if (actualPosition == InviteType.FROM_CONTACTS.ordinal) {
                shareFromContacts()
            } else if (actualPosition == InviteType.VIA_EMAIL.ordinal) {
                shareViaEmail()
            } else if (actualPosition == InviteType.VIA_SMS.ordinal) {
                shareViaSms()
            } else if (actualPosition == InviteType.INVITATION_LINK.ordinal) {
                copyInvitationLink()
            }
        } else {
            // The choice is stored, and the link is requested with the tap flag set. When the link
            // arrives, InvitationLinkRunnable runs the stored action. With no network, nothing is
            // stored and only a snackbar is shown.
            if (NetworkUtils.isNetworkAvailable(context)) {
                pendingType = actualPosition
                circleController.loadInviteLink(circle?.networkId, true, this)
                progressDialog?.show()
            } else {
                SnackbarHelper.showNoInternet(activity)
            }
        }
    }

    /**
     * Targets the Messenger package directly, so startActivity throws ActivityNotFoundException
     * when that app is absent. The success events are logged only after startActivity returns
     * without throwing.
     */
    private fun shareViaMessenger() {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.`package` = "com.facebook.orca"
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.messenger_link_text_format, invitationLink))
            startActivity(intent)
            Analytics.logEventWithParam("generated invite",
                    "Type of Generation",
                    "via FB_messenger")
            Analytics.logEventWithParam("sent invite",
                    "Type of Sending",
                    "via FB_messenger")
            Analytics.logSentVia("Circle Invite Sent", InviteChannel.FACEBOOK)
        } catch (ex: ActivityNotFoundException) {
            SnackbarHelper.showMessage(
                    activity,
                    getString(R.string.facebook_messenger_app_is_not_installed),
                    5000,
                    NoticeType.WARNING
            )
            // Logged as a failed generation, with the reason and the channel as parameters.
            val map = HashMap<String, String>()
            map["Error reason"] = "no fb messenger"
            map["Type of Sending"] = "via FB_messenger"
            Analytics.logEvent("failed invite gen", map)
        }
    }

    /**
     * With READ_CONTACTS granted, opens ContactsFragment in CONTACTS mode. Otherwise it asks for
     * the permission with CONTACTS_PERMISSION_REQUEST, and onRequestPermissionsResult finishes the
     * step. A RuntimeException here, such as requireActivity failing when detached, shows a
     * warning instead.
     */
    private fun shareFromContacts() {
        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Analytics.logEventWithParam("generated invite",
                        "Type of Generation",
                        "via Contacts")
                navigationHost.addFragment(ContactsFragment.newInstance(circle!!, invitationLink!!, ContactsInviteMode.CONTACTS))
            } else {
                ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        CONTACTS_PERMISSION_REQUEST)
            }
        } catch (e: RuntimeException) {
            SnackbarHelper.showMessage(
                    activity,
                    getString(R.string.cant_choose_contact_without_permission),
                    5000,
                    NoticeType.WARNING
            )
        }

    }

    /**
     * Same permission flow as shareFromContacts, but it uses EMAIL mode and
     * EMAIL_PERMISSION_REQUEST.
     */
    private fun shareViaEmail() {
        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Analytics.logEventWithParam("generated invite",
                        "Type of Generation",
                        "via Email")
                navigationHost.addFragment(ContactsFragment.newInstance(circle!!, invitationLink!!, ContactsInviteMode.EMAIL))
            } else {
                ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        EMAIL_PERMISSION_REQUEST)
            }
        } catch (e: RuntimeException) {
            SnackbarHelper.showMessage(
                    activity,
                    getString(R.string.cant_choose_contact_without_permission),
                    5000,
                    NoticeType.WARNING
            )
        }

    }

    /**
     * Same permission flow as shareFromContacts, but it uses SMS mode and SMS_PERMISSION_REQUEST.
     */
    private fun shareViaSms() {
        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Analytics.logEventWithParam("generated invite",
                        "Type of Generation",
                        "via SMS")
                navigationHost.addFragment(ContactsFragment.newInstance(circle!!, invitationLink!!, ContactsInviteMode.SMS))
            } else {
                ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        SMS_PERMISSION_REQUEST)
            }
        } catch (e: RuntimeException) {
            SnackbarHelper.showMessage(
                    activity,
                    getString(R.string.cant_choose_contact_without_permission),
                    5000,
                    NoticeType.WARNING
            )
        }

    }

    /**
     * The formatted text is both copied to the clipboard and offered through a share chooser, with
     * a subject taken from a string resource. The analytics events are logged regardless of
     * whether either step succeeded.
     */
    private fun copyInvitationLink() {
        val copyText = getString(R.string.copy_link_text_format, invitationLink)
        copyToClipboard(copyText)
        sendShareIntent(copyText, getString(R.string.geozilla_email))
        Analytics.logEventWithParam("generated invite",
                "Type of Generation",
                "via Link")
        Analytics.logEventWithParam("sent invite",
                "Type of Sending",
                "via Link")
        Analytics.logSentVia("Circle Invite Sent", InviteChannel.LINK)
    }

    /**
     * Wraps the send intent in a chooser. It returns true once the chooser starts, and false if no
     * activity can handle the intent.
     */
    private fun sendShareIntent(text: String, subject: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(intent, null))
            return true
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
            return false
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
    }

    /**
     * Called by circleController with the loaded link. The work is posted to the handler so that
     * the field update and any pending share run there, in order with the other posted runnables.
     */
    override fun onNameChanged(invitationLink: String) {
        handler.post(InvitationLinkRunnable(this, invitationLink))
    }

    /**
     * pendingType is cleared here, on the calling thread, before the posted runnable runs.
     */
    override fun onSuccess(result: Bundle?) {
        handler.post(NoInternetRunnable(this, result))
        pendingType = -1
    }

    override fun onError(errorCode: Int, message: String?, result: Bundle?) {
        handler.post(ErrorRunnable(this, result))
        pendingType = -1
    }

    /**
     * Uses the text-only ClipboardManager below Honeycomb and ClipData on newer versions. If
     * anything throws, no toast is shown, and checkFragmentTag is called with the log tag.
     */
    @SuppressLint("NewApi")
    private fun copyToClipboard(text: String) {
        try {
            val sdk = Build.VERSION.SDK_INT
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = text
            } else {
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = ClipData.newPlainText("user_text", text)
                clipboard.setPrimaryClip(clip)
            }
            Toast.makeText(activity, R.string.invitation_link_copied, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            PhoneUtils.checkFragmentTag(this, LOG_TAG)
        }

    }

    /**
     * Only one permission is ever requested, so only the first result is checked. The request code
     * tells which channel to resume; each channel repeats the work its share method does once
     * permission is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result means the request was interrupted
        if (grantResults.isEmpty()) {
            return
        }
        when {
            grantResults[0] == PackageManager.PERMISSION_GRANTED -> when(requestCode) {
                CONTACTS_PERMISSION_REQUEST -> {
                    Analytics.logEventWithParam("generated invite",
                            "Type of Generation",
                            "via Contacts")
                    navigationHost.addFragment(ContactsFragment.newInstance(circle!!, invitationLink!!, ContactsInviteMode.CONTACTS))
                }
                EMAIL_PERMISSION_REQUEST -> {
                    Analytics.logEventWithParam("generated invite",
                            "Type of Generation",
                            "via Email")
                    navigationHost.addFragment(ContactsFragment.newInstance(circle!!, invitationLink!!, ContactsInviteMode.EMAIL))
                }
                SMS_PERMISSION_REQUEST -> {
                    Analytics.logEventWithParam("generated invite",
                            "Type of Generation",
                            "via SMS")
                    navigationHost.addFragment(ContactsFragment.newInstance(circle!!, invitationLink!!, ContactsInviteMode.SMS))
                }
            }
            // A denial where no rationale should be shown gets a snackbar about the contacts
            // permission. A denial where a rationale is still allowed falls through silently.
            !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_CONTACTS) -> {
                Snackbars.makeSnackbar(view as View, getString(R.string.snackbar_requires_permission_contacts)).show()
            }
        }
    }

    override fun onSyncFinished(result: Bundle?) {

    }

    /**
     * Posted so that the adapter is only touched on the handler's thread.
     */
    override fun onItemsChanged(items: List<CircleItem>, result: Bundle?) {
        handler.post(UpdateAdapterRunnable(this))
    }

    /**
     * Does the user have other circles with members
     */
    private fun hasOtherCircleWithMembers(): Boolean {
        val currentUser = userController.getOwner()
        val circleItems = circleController.getCirclesByIds(currentUser.circles)
        return circleItems.any {
            circle?.networkId != it.networkId && it.usersIds.size > 1
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message. That includes a queued link
     * delivery, so a link that arrived just before the cancel is not stored.
     */
    private class CancelListener(private val fragment: InviteTypesFragment) : DialogInterface.OnCancelListener {

        override fun onCancel(dialog: DialogInterface) {
            fragment.pendingType = -1
            fragment.handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Recomputes whether the first entry should be hidden, and refreshes the list only when that
     * answer changed. This avoids redrawing on every circle update.
     */
    private class UpdateAdapterRunnable(private val fragment: InviteTypesFragment) : Runnable {

        override fun run() {
            val hideFirst = !fragment.hasOtherCircleWithMembers()
            if (fragment.adapter?.isHideFirst != hideFirst) {
                fragment.adapter?.setHideFirst(hideFirst)
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The failure is logged only when the result bundle marks the request as coming from a user
     * click. The queue is cleared and the dialog dismissed even when the fragment is no longer
     * added.
     */
    private class ErrorRunnable(private val fragment: InviteTypesFragment, private val result: Bundle?) : Runnable {

        override fun run() {
            PhoneUtils.checkFragmentTag(fragment, LOG_TAG)
            if (fragment.isAdded) {
                if (result != null && result.getBoolean("FROM_USER_CLICK", false)) {
                    val map = HashMap<String, String>()
                    map["Error reason"] = "backend failed"
                    Analytics.logEvent("failed invite gen", map)
                }
            }
            fragment.handler.removeCallbacksAndMessages(null)
            fragment.progressDialog?.dismiss()
        }
    }

    /**
     * Shows a 2500 ms no-connection warning while the fragment is added. The failure is logged
     * only for requests marked as user clicks, and then the queue is cleared and the dialog
     * closed.
     */
    private class NoInternetRunnable(private val fragment: InviteTypesFragment, private val result: Bundle?) : Runnable {

        override fun run() {
            if (fragment.isAdded) {
                SnackbarHelper.showMessage(fragment.activity,
                        fragment.getString(R.string.no_internet_connection),
                        2500,
                        NoticeType.WARNING)
                if (result != null && result.getBoolean("FROM_USER_CLICK", false)) {
                    val map = HashMap<String, String>()
                    map["Error reason"] = "no internet"
                    Analytics.logEvent("failed invite gen", map)
                }
            }
            fragment.handler.removeCallbacksAndMessages(null)
            fragment.progressDialog?.dismiss()
        }


    }

    /**
     * Always stores the link, so later taps share at once. Only when a tap is pending does it
     * clear the queue, close the dialog, and, if still added, dispatch the way onPositionSelected
     * does. pendingType is reset even when the fragment is detached.
     */
    private class InvitationLinkRunnable(private val fragment: InviteTypesFragment, private val invitationLink: String) : Runnable {

        override fun run() {
            fragment.invitationLink = invitationLink
            if (fragment.pendingType != -1) {
                fragment.handler.removeCallbacksAndMessages(null)
                fragment.progressDialog?.dismiss()
                if (fragment.isAdded) {
                    if (fragment.pendingType == InviteType.TO_FACEBOOK_MESSENGER.ordinal) {
                        fragment.shareViaMessenger()
                    } else if (fragment.pendingType == InviteType.FROM_CONTACTS.ordinal) {
                        fragment.shareFromContacts()
                    } else if (fragment.pendingType == InviteType.VIA_EMAIL.ordinal) {
                        fragment.shareViaEmail()
                    } else if (fragment.pendingType == InviteType.VIA_SMS.ordinal) {
                        fragment.shareViaSms()
                    } else if (fragment.pendingType == InviteType.INVITATION_LINK.ordinal) {
                        fragment.copyInvitationLink()
                    }
                }
                fragment.pendingType = -1
            }
        }
    }

    /**
     * The three request codes are distinct, so onRequestPermissionsResult can tell which channel
     * asked for READ_CONTACTS.
     */
    companion object {

        private val LOG_TAG = InviteTypesFragment::class.java.simpleName
        private const val CIRCLE_ITEM_KEY = "CIRCLE_ITEM"
        private const val LINK_KEY = "LINK"
        private const val CONTACTS_PERMISSION_REQUEST = 32
        private const val EMAIL_PERMISSION_REQUEST = 54
        private const val SMS_PERMISSION_REQUEST = 59

        /**
         * Puts the circle under CIRCLE_ITEM_KEY, which onCreate reads back. A fragment created
         * without this factory has a null circle.
         */
        @JvmStatic
        fun newInstance(circle: CircleItem): InviteTypesFragment {
            return InviteTypesFragment().withArguments(CIRCLE_ITEM_KEY to circle)
        }
    }
}
