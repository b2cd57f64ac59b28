/*
 * Lets the user share an invite link through a Facebook share dialog, Messenger, a tweet composer
 * or the contacts screen, and generates that link with Branch. Each share button's listener goes
 * through runWhenLinkReady, which checks connectivity and then either runs the share action at
 * once or shows the progress dialog and asks getBranchIoLink to create the link and run the action
 * afterwards. The shared state is branchIoLink plus the linkInProgress flag. The flag blocks a
 * second link request while one is pending, and it is cleared by the link callback, by a
 * JSONException and by cancelling the progress dialog. The fragment also listens to the contacts
 * controller and goes back once contact sync completes or stops.
 */
package com.pelrora.mfamily.ui.fragments

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.carrotrocket.geozilla.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.pelrora.mfamily.constants.BranchLinkType
import com.pelrora.mfamily.data.ContactsListener
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.data.SyncListener
import com.pelrora.mfamily.ui.dialogs.ProgressDialog
import com.pelrora.mfamily.ui.dialogs.ProgressDialogBuilder
import com.pelrora.mfamily.ui.views.ToolbarBuilder
import com.pelrora.mfamily.ui.views.ToolbarType
import com.pelrora.mfamily.ui.views.ToolbarConfig
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.BranchUtils
import com.pelrora.mfamily.utils.Logger
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.NetworkUtils
import com.pelrora.mfamily.utils.ToastHelper
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.events.AppEvent
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONException
import java.net.URL

/**
 * Acts as its own Facebook share callback and as a contacts and sync listener. The listeners are
 * registered in onCreate and removed in onDestroy.
 */
class GetItForFreePremiumFragment : MvpCompatTitleFragment(),
        FacebookCallback<Sharer.Result>,
        ContactsListener,
        SyncListener {

    /**
     * The share actions live here as functions that take the fragment. Being in the class's
     * companion lets them read private fields such as branchIoLink and progressDialog.
     */
    companion object {
        fun shareOnFacebook(gotItForFreePremiumFragment: GetItForFreePremiumFragment) {
            // The dialog is shown only when the SDK reports it can show link content; otherwise an
            // error snackbar stays for 5000 ms.
            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                val content: ShareContent<*, *> = ShareLinkContent.Builder()
                        .setContentTitle(gotItForFreePremiumFragment.getString(R.string.facebook_share_content_title))
                        .setContentDescription(gotItForFreePremiumFragment.getString(R.string.hey_im_using_this_app))
                        .setContentUrl(Uri.parse(gotItForFreePremiumFragment.branchIoLink))
                        .build()

                ShareDialog.show(gotItForFreePremiumFragment, content)
            } else {
                SnackbarHelper.showMessage(gotItForFreePremiumFragment.activity, gotItForFreePremiumFragment.getString(R.string.something_went_wrong_try_again), 5000, NoticeType.ERROR)
            }
        }

        fun shareViaMessenger(gotItForFreePremiumFragment: GetItForFreePremiumFragment) {
            try {
                // An ACTION_SEND plain-text intent limited to one package; if nothing in that
                // package handles it, startActivity throws ActivityNotFoundException and the
                // warning below is shown instead.
                val intent = Intent(Intent.ACTION_SEND)
                intent.`package` = "com.facebook.orca"
                intent.type = "text/plain"

                // Places the generated link inside the localized invite sentence.
                val text = gotItForFreePremiumFragment.getString(R.string.hey_im_using_this_app_format, gotItForFreePremiumFragment.branchIoLink)
                intent.putExtra(Intent.EXTRA_TEXT, text)
                gotItForFreePremiumFragment.startActivity(intent)

                // Tracked only after startActivity returns, so a missing app is never counted.
                Analytics.trackEvent("shared app", "Shared", "In FB messenger")
            } catch (e: ActivityNotFoundException) {
                SnackbarHelper.showMessage(gotItForFreePremiumFragment.activity, gotItForFreePremiumFragment.getString(R.string.facebook_messenger_app_is_not_installed), 5000, NoticeType.WARNING)
            }

        }

        fun shareOnTwitter(gotItForFreePremiumFragment: GetItForFreePremiumFragment) {
            // URL(...) parses branchIoLink, which runWhenLinkReady has already set to a non-empty
            // link by the time this runs.
            TweetComposer.Builder(gotItForFreePremiumFragment.context)
                    .text(gotItForFreePremiumFragment.getString(R.string.hey_im_using_this_app))
                    .url(URL(gotItForFreePremiumFragment.branchIoLink))
                    .show()

            Analytics.trackEvent("shared app", "Shared", "In Twiter")
        }

        fun shareWithContacts(gotItForFreePremiumFragment: GetItForFreePremiumFragment) {
            // With READ_CONTACTS granted, the contacts screen opens with the active circle and the
            // link. Otherwise the permission is requested with permissionRequestCode, and
            // onRequestPermissionsResult opens the same screen once it is granted.
            if (ContextCompat.checkSelfPermission(gotItForFreePremiumFragment.activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                gotItForFreePremiumFragment.fragmentNavigator.addFragment(ContactsFragment.newInstance(gotItForFreePremiumFragment.circleController.activeCircle, gotItForFreePremiumFragment.branchIoLink, InviteSource.GOT_IT_FOR_FREE))
            } else {
                ActivityCompat.requestPermissions(gotItForFreePremiumFragment.activity, arrayOf(Manifest.permission.READ_CONTACTS), permissionRequestCode)
            }
        }

        // Runs the action once the invite link exists, generating it first if needed.
        fun runWhenLinkReady(gotItForFreePremiumFragment: GetItForFreePremiumFragment, action: () -> Unit) {
            // Offline, a 2500 ms snackbar is shown and the action is dropped. With an empty link,
            // the action runs only from the link callback and only if generation succeeds. If a
            // request is already pending, getBranchIoLink ignores this call: the dialog closes
            // when the earlier request finishes, and this action does not run.
            if (NetworkUtils.isNetworkAvailable(gotItForFreePremiumFragment.context)) {
                if (gotItForFreePremiumFragment.branchIoLink.isEmpty()) {
                    gotItForFreePremiumFragment.progressDialog.show()
                    gotItForFreePremiumFragment.getBranchIoLink(action)
                } else {
                    action()
                }
            } else {
                SnackbarHelper.showMessage(gotItForFreePremiumFragment.activity,
                        gotItForFreePremiumFragment.getString(R.string.no_internet_connection),
                        2500,
                        NoticeType.WARNING)
            }
        }

        /**
         * Called from the link callback to store the generated link.
         */
        fun setBranchIoLink(gotItForFreePremiumFragment: GetItForFreePremiumFragment, link: String) {
            gotItForFreePremiumFragment.branchIoLink = link
        }

        /**
         * Used by ProgressCancelListener so that a new link request can start after a cancel.
         */
        fun clearLinkInProgress(gotItForFreePremiumFragment: GetItForFreePremiumFragment) {
            gotItForFreePremiumFragment.linkInProgress = false
        }

        fun getProgressDialog(gotItForFreePremiumFragment: GetItForFreePremiumFragment): ProgressDialog {
            return gotItForFreePremiumFragment.progressDialog
        }

        /**
         * Matched in onRequestPermissionsResult to tell the contacts permission request apart.
         */
        private val permissionRequestCode = 32
        private val argumentKey = "IS_NAVIGATION_TYPE_MENU"
        private val logTag = GetItForFreePremiumFragment::class.java.simpleName

        /**
         * Sets the menu-navigation argument to true; nothing in this class reads it.
         */
        fun newInstance(): GetItForFreePremiumFragment {
            return GetItForFreePremiumFragment().withArguments(argumentKey to true)
        }
    }

    /**
     * Called for a completed Facebook share; records analytics and shows a success toast. Cancel
     * and error show nothing.
     */
    override fun onSuccess(result: Sharer.Result) {
        Analytics.trackEvent("shared app", "Shared", "In FB")
        ToastHelper.showSuccess(this, R.string.successfully_shared)
    }

    override fun onCancel() {}

    override fun onError(error: FacebookException) {}

    /**
     * Both are created in onCreate. onActivityResult forwards results to callbackManager so the
     * Facebook SDK can deliver share outcomes.
     */
    private var shareDialog: ShareDialog? = null
    private var callbackManager: CallbackManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareDialog = ShareDialog(this@GetItForFreePremiumFragment)
        callbackManager = CallbackManager.Factory.create()
        shareDialog?.registerCallback(callbackManager, this@GetItForFreePremiumFragment)
        // The listener is added under both interfaces, and onDestroy removes the same two.
        contactsController.addListener(this as SyncListener)
        contactsController.addListener(this as ContactsListener)
    }

    private lateinit var shareWithFacebookButton: Button
    private lateinit var progressDialog: ProgressDialog
    @Volatile
    private var linkInProgress: Boolean = false
    private var branchObject: BranchUniversalObject = BranchUniversalObject().a("free_premium").b("Example Tracker Free Premium")
    private val userController = DataManager.getInstance().getUserController()
    /**
     * An empty value means no link has been generated yet; runWhenLinkReady and onCreateView test
     * for this.
     */
    private var branchIoLink = ""
    private val circleController = DataManager.getInstance().getCircleController()
    private var contactsController = DataManager.getInstance().getContactsController()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater!!.inflate(R.layout.fragment_get_it_for_free, container, false)

        rootView.findViewById<View>(R.id.share_with_twitter).setOnClickListener(TwitterShareListener(this@GetItForFreePremiumFragment))

        shareWithFacebookButton = rootView.findViewById(R.id.share_with_facebook) as Button
        shareWithFacebookButton.setOnClickListener(FacebookShareListener(this@GetItForFreePremiumFragment))

        // The dialog is built as non-cancellable, but the cancel listener still clears
        // linkInProgress if it is ever cancelled.
        progressDialog = ProgressDialogBuilder(activity)
                .setIcon(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setIndeterminate(true)
                .setCancellable(false)
                .build()

        progressDialog.setOnCancelListener(ProgressCancelListener(this@GetItForFreePremiumFragment))

        rootView.findViewById<View>(R.id.share_with_contact).setOnClickListener(ContactsClickListener(this@GetItForFreePremiumFragment))

        rootView.findViewById<View>(R.id.share_with_facebook_messager).setOnClickListener(MessengerClickListener(this@GetItForFreePremiumFragment))

        // Starts generating the link as soon as the view exists, with an empty action, so later
        // taps can share without waiting. The field outlives the view, so a recreated view does
        // not request a link again.
        if (branchIoLink.isEmpty()) {
            getBranchIoLink { }
        }

        return rootView
    }

    // Requests a Branch invite link unless one is already being generated.
    private fun getBranchIoLink(lambdaAfterCreateLink: () -> Unit) {
        // Only one request runs at a time. Example: onCreateView starts a request, then the user
        // taps Twitter before it returns. The progress dialog shows, this check skips, and the
        // earlier callback closes the dialog without composing a tweet.
        if (!linkInProgress) {
            linkInProgress = true

            try {

                val circle = circleController.activeCircle
                val linkProperties = LinkProperties()
                linkProperties.setChannel("")
                linkProperties.setFeature("share_app_invite")
                linkProperties.setStage("share_app_invite_andr")
                // With no current user or no active circle, toString on the null value sends the
                // text "null" for these ids.
                linkProperties.addControlParameter("user-id", userController.getCurrentUser()?.userId.toString())
                linkProperties.addControlParameter("branch-link-type", BranchLinkType.FOR_FREE_PREMIUM.getValue())
                linkProperties.addControlParameter("circle-id", circle?.networkId.toString())
                linkProperties.addControlParameter("circle-pin", 0.toString())
                linkProperties.addControlParameter("user-name", userController.getCurrentUser()?.name)
                linkProperties.addControlParameter("user-icon-url", userController.getCurrentUser()?.photoUrl)
                linkProperties.addControlParameter("circle-name", circle?.name)

                // Every outcome first clears the flag and closes the dialog. On success, the link
                // is stored and the action runs only while the fragment is still added. On
                // failure, an offline device gets the no-connection snackbar and anything else
                // gets an error toast.
                branchObject.generateShortUrl(context, linkProperties, object : Branch.BranchLinkCreateListener {
                    override fun onLinkCreate(link: String?, error: BranchError?) {
                        linkInProgress = false
                        progressDialog.dismiss()
                        if (error == null && !TextUtils.isEmpty(link)) {
                            if (isAdded) {
                                setBranchIoLink(this@GetItForFreePremiumFragment, link!!)
                                lambdaAfterCreateLink()
                            }
                        } else if (!NetworkUtils.isNetworkAvailable(context)) {
                            SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)
                        } else {
                            ToastHelper.showError(this@GetItForFreePremiumFragment, R.string.problem_to_generate_invitation_link)
                        }
                    }
                })
            } catch (ignored: JSONException) {
                linkInProgress = false
                progressDialog.dismiss()
                Logger.error(logTag, ignored)
            }

        }

    }

    /**
     * Lets the Facebook SDK see activity results so the share outcome reaches onSuccess, onCancel
     * or onError.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (callbackManager != null) {
            (callbackManager as CallbackManager).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A back-button toolbar titled with the same string as title.
     */
    override val toolbarConfig: ToolbarConfig get() = ToolbarBuilder()
            .setNavigationButton(ToolbarType.BACK)
            .setTitle(BranchUtils.getString(R.string.get_premium_for_free))
            .build()

    override val title: String? get() = BranchUtils.getString(R.string.get_premium_for_free)

    override fun onEvent(event: AppEvent) {}
    /**
     * Once the contacts controller reports sync complete, going back is posted to the handler.
     * isAdded is checked when the post runs, because the fragment may have been removed in
     * between.
     */
    override fun onSyncStatusChanged(readyForSyncMap: Map<String, Boolean>) {
        if (contactsController.isSyncCompleted()) {
            handler.post(object : Runnable {
                override fun run() {
                    if (isAdded) {
                        fragmentNavigator.goBack()
                    }
                }

            })
        }
    }

    /**
     * Goes back the same way when sync has stopped and no sync is still running.
     */
    override fun onSyncStopped() {
        if (!contactsController.isSyncing()) {
            handler.post(object : Runnable {
                override fun run() {
                    if (isAdded) {
                        fragmentNavigator.goBack()
                    }
                }

            })
        }
    }

    /**
     * Only the first grant result is checked. An empty result array or a denial shows the warning
     * whatever the request code, and a grant opens the contacts screen only for
     * permissionRequestCode.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                permissionRequestCode -> {
                    fragmentNavigator.addFragment(ContactsFragment.newInstance(circleController.activeCircle, branchIoLink, InviteSource.GOT_IT_FOR_FREE))
                }
            }
        } else {
            SnackbarHelper.showMessage(activity, getString(R.string.cant_choose_contact_without_permission), 5000, NoticeType.WARNING)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Removes the two listener registrations added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        contactsController.removeListener(this as SyncListener)
        contactsController.removeListener(this as ContactsListener)
    }

    /**
     * Each click listener keeps a reference to the fragment and wraps its share action in
     * runWhenLinkReady, so a share only runs with a generated link.
     */
    private class TwitterShareListener(private val fragment: GetItForFreePremiumFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            runWhenLinkReady(fragment) { shareOnTwitter(fragment) }
        }
    }

    private class FacebookShareListener(private val fragment: GetItForFreePremiumFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            runWhenLinkReady(fragment) { shareOnFacebook(fragment) }
        }
    }

    /**
     * Clearing the flag lets the next request start. A callback from the abandoned request can
     * still arrive later and store its link.
     */
    private class ProgressCancelListener(private val fragment: GetItForFreePremiumFragment) : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            clearLinkInProgress(fragment)
        }
    }

    /**
     * READ_CONTACTS is checked only after the link exists, so the contacts screen always gets a
     * non-empty link.
     */
    private class ContactsClickListener(private val fragment: GetItForFreePremiumFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            runWhenLinkReady(fragment) { shareWithContacts(fragment) }
        }
    }

    /**
     * The Messenger share also waits for the link, because the link is placed in the message text.
     */
    private class MessengerClickListener(private val fragment: GetItForFreePremiumFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            runWhenLinkReady(fragment) { shareViaMessenger(fragment) }
        }
    }
}
