/*
 * Shows a checklist of people from the owner's other circles who could be invited into one target
 * circle, and sends invites for the checked ones. The arguments give the target circle id and an
 * optional second circle id, and onCreate resolves both through the circle controller.
 * onViewCreated builds the candidate set, hands it to the adapter and to a filter view, then
 * subscribes to circle changes. Sending goes through the invite cache behind a progress dialog,
 * and every listener and network callback posts a runnable to the fragment's handler before
 * touching state or UI. The listeners added in onViewCreated are removed again in onDestroyView.
 */
package com.pelrora.mfamily.ui.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.InviteChannel
import com.pelrora.mfamily.chat.CircleItemListener
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.network.ResultCallback
import com.pelrora.mfamily.storage.model.CircleItem
import com.pelrora.mfamily.storage.model.InviteItem
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.CircleSwitchListener
import com.pelrora.mfamily.ui.adapters.CircleUserSwitcherAdapter
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.settings.ManageFamilyFragment
import com.pelrora.mfamily.ui.views.FilterView
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ItemsCallback
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.model.filter.CircleListItem
import com.pelrora.mfamily.utils.showError
import com.pelrora.mfamily.utils.showWarning
import org.jetbrains.anko.support.v4.withArguments

class InviteFromCirclesFragment : MvpCompatTitleFragment(), ItemListener<CircleItem>, CircleItemListener, CircleSwitchListener {

    /**
     * Key read from the saved-state bundle in onCreate to restore usersChosen.
     */
    private val usersChosenKey = "WERE_USERS_CHOSEN"
    private var recyclerView: RecyclerView? = null
    private var adapter: CircleUserSwitcherAdapter? = null
    private var circleFilter: FilterView<UserSwitcher>? = null
    /**
     * Holds every candidate shown, checked or not; selection itself is each entry's isChecked
     * flag. The shown code only adds to this set, skipping users whose userId is already present.
     */
    private var selectedUsers = HashSet<UserSwitcher>()
    private var circle: CircleItem? = null
    /**
     * Optional circle whose members are left out of the candidates; it is null when the "CIRCLE"
     * argument is 0.
     */
    private var filterCircle: CircleItem? = null
    private val circleController = ControllersProvider.getInstance().circleController
    private val userController = ControllersProvider.getInstance().userController
    private var usersChosen = false
    private var inviteCache = ControllersProvider.getInstance().inviteCache

    /**
     * Invites for the target circle from the owner, used by isInvited to mark candidates.
     */
    private var invites = ArrayList<InviteItem>()
    /**
     * Value of the "CIRCLE" argument; when nonzero, invites are sent to this id instead of the
     * target circle's networkId.
     */
    private var circleId: Long = 0
    private var progressDialog: AutoDismissDialog? = null

    override fun getTitle(): String? = AppUtils.getResourceString(R.string.from_circles)

    override fun getToolbarConfig(): FlagsBase {
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(AppUtils.getResourceString(R.string.from_circles))
                .setBordered(true)
                .setSubtitle(getString(R.string.invite))
                .setSecondaryClickListener(InviteClickListener(this))
                .build()
    }

    /**
     * Secondary toolbar button: sends invites to all checked candidates and asks to leave the
     * screen when they are done.
     */
    private class InviteClickListener(private val fragment: InviteFromCirclesFragment) : View.OnClickListener {

        override fun onClick(v: View?) {
            fragment.sendInvites(fragment.getSelectedIdentities(), true, fragment.getString(R.string.invitation_sent))
        }
    }

    /**
     * Everything below depends on arguments; without them circle stays null, and later code
     * dereferences it with !!, so the fragment needs the arguments newInstance supplies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val circleId = bundle.getLong("CIRCLE_ID")
            this.circleId = bundle.getLong("CIRCLE", 0)
            // For example, CIRCLE=0 gives a null filterCircle, so nobody is excluded by it;
            // CIRCLE=7 excludes the members of circle 7.
            filterCircle = if (this.circleId != 0L)
                circleController.getCircleById(this.circleId)
            else null
            circle = circleController.getCircleById(circleId)
            usersChosen = savedInstanceState?.getBoolean(usersChosenKey) ?: false
            // The dialog is built once and does not dismiss itself; each result runnable in
            // InviteCallback dismisses it.
            if (progressDialog == null) {
                progressDialog = TimedDialogBuilder(activity)
                        .setIconResId(R.drawable.in_progress)
                        .setMessage(getString(R.string.in_progress))
                        .setCompact(true)
                        .setAutoDismiss(false)
                        .build()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.invite_from_circles_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Candidates must exist before the filter view below is seeded with them.
        loadSelectedUsers()
        recyclerView = view.findViewById(R.id.list) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.addItemDecoration(DividerItemDecoration(context,
                R.drawable.grey_list_divider,
                0, 24))
        adapter = CircleUserSwitcherAdapter(context!!, this)

        recyclerView?.adapter = adapter

        circleFilter = view.findViewById(R.id.circle_filter) as FilterView<UserSwitcher>?
        circleFilter?.setSelectedValues(selectedUsers.toList())
        // Each filter result replaces the adapter's items through filterChangeListener.
        circleFilter?.setFilterListener(filterChangeListener(this))
        // The filter options are the distinct circles that any candidate belongs to, skipping ids
        // the controller cannot resolve.
        circleFilter?.addFilters(selectedUsers.map { it.user }
                .flatMap { it.circles }
                .distinct()
                .mapNotNull { circleController.getCircleById(it) }
                .map { CircleListItem(it) })

        // Both registrations are undone in onDestroyView, so circle updates stop once the view is
        // gone.
        circleController.addItemListener(this)
        circleController.addCircleListener(this)
    }

    private class filterChangeListener(private val fragment: InviteFromCirclesFragment) : ItemsCallback<UserSwitcher> {
        override fun onItems(items: List<UserSwitcher>) {
            fragment.adapter?.updateItems(items)
        }

    }

    // Members of the owner's other circles who are neither the owner nor already in the given circle.
    private fun getCandidateUsers(circle: CircleItem): List<UserSwitcher> {
        val currentUser = userController.owner
        val currentUserId = currentUser.userId
        val circles = circleController.getVisibleCircles(currentUserId)
        // Example: the owner is user 1 and the target circle holds {1,2}. Another visible circle
        // holding {1,2,3,4} yields candidates 3 and 4. Circles with the target's networkId are
        // skipped, and the owner and the target's members are dropped.
        return circles.filter { it.networkId != circle.networkId }
                .flatMap { it.usersIds }
                .filter { it != currentUserId && circle.usersIds.contains(it).not() }
                .let { userController.getUsersByIds(it) }
                .filter { it != null }
                .map {
                    UserSwitcher(it, isInvited(it))
                }
                .toMutableList()
    }

    /**
     * Compares the invite's userId with the user's networkId, not with userId.
     */
    private fun isInvited(user: UserItem): Boolean = invites.any {
        it.userId == user.networkId
    }

    // Adds candidates that are not listed yet and are not members of the filter circle.
    private fun loadSelectedUsers() {
        // Loads pending invites first so that isInvited can flag candidates built below.
        invites.addAll(inviteCache
                .getInvitesForCircle(circle!!.networkId,
                        userController.owner.networkId))
        // Fetches the circle again by networkId so that the membership check uses the controller's
        // current data.
        val filtered = getCandidateUsers(circleController.getCircleById(circle!!
                .networkId)).filter { candidate -> selectedUsers.none { it.user.userId == candidate.user.userId } }
                .filter {
                    // With no filterCircle, every candidate is kept.
                    filterCircle?.usersIds?.contains(it.user.userId)?.not() ?: true
                }
        selectedUsers.addAll(filtered)
    }

    /**
     * Only checked entries count; each becomes a pair of network id and email, and the set removes
     * duplicates.
     */
    private fun getSelectedIdentities(): HashSet<Pair<Long, String>> =
            selectedUsers.filter { it.isChecked }
                    .map { Pair(it.user.networkId, it.user.email) }
                    .toHashSet()

    /**
     * Adds any new candidates, then pushes the whole set straight to the adapter without going
     * through the filter view.
     */
    private fun refresh() {
        loadSelectedUsers()
        adapter?.updateItems(selectedUsers)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        circleController.removeItemListener(this)
        circleController.removeCircleListener(this)
    }

    override fun onItemsChanged(items: List<CircleItem>, bundle: Bundle?) {
        // Posted so that circle and the adapter are updated from the handler rather than from the
        // controller's callback.
        handler.post(CircleUpdateRunnable(this))
    }

    override fun onSyncFinished(bundle: Bundle?) {
    }

    private class CircleUpdateRunnable(private val fragment: InviteFromCirclesFragment) : Runnable {

        override fun run() {
            // Reloads the target circle to pick up new membership before the candidates are
            // recomputed.
            fragment.circle = fragment.circleController.getCircleById(fragment.circle!!.networkId)
            fragment.refresh()
        }

    }

    override fun onCircleSelected(circle: CircleItem) {
        // A circle selection also just re-runs refresh through the handler.
        handler.post(RefreshRunnable(this))
    }

    /**
     * Invites a single person and stays on screen: marks the entry for resend, sends only that
     * user's pair, and uses a message naming the user and the target circle.
     */
    override fun onAddClicked(user: UserSwitcher) {
        user.markResend()
        val set = HashSet<Pair<Long, String>>()
        set.add(Pair.create(user.user.networkId, user.user.email))
        sendInvites(set, false, getString(R.string.user_added_to_circle, user.user.name, circle?.name))

    }

    override fun onUserSwitched(user: UserSwitcher) {
    }

    private class RefreshRunnable(private val fragment: InviteFromCirclesFragment) : Runnable {

        override fun run() {
            fragment.refresh()
        }

    }

    /**
     * With an empty key set, sends nothing and shows an error. Otherwise it sends to circleId when
     * nonzero, else to the target circle's networkId.
     */
    private fun sendInvites(
            keys: HashSet<Pair<Long, String>>,
            goBackAfterSent: Boolean,
            message: String) {
        if (keys.isEmpty().not()) {
            progressDialog?.show()
            inviteCache.sendInvites(keys,
                    if (circleId != 0L) circleId
                    else circle?.networkId, "", InviteCallback(this, message, goBackAfterSent))
        } else showError(this, R.string.select_at_least_one_member)
    }

    /**
     * Carries the success message and whether to leave the screen; each result is handled by
     * posting a runnable to the fragment's handler.
     */
    private class InviteCallback(
            private val fragment: InviteFromCirclesFragment,
            private val message: String,
            private val closeOnSuccess: Boolean
    ) : ResultCallback {

        /**
         * Dismisses the dialog, shows the snackbar only while the fragment is added, since
         * requireActivity needs an attached activity, and then logs two analytics events.
         */
        private class InviteSuccessRunnable(private val callback: InviteCallback) : Runnable {
            override fun run() {
                callback.fragment.progressDialog?.dismiss()
                if (callback.fragment.isAdded) {
                    SnackbarHelper.showMessage(callback.fragment
                            .requireActivity(), callback.message, 5000, NoticeType.INFO)
                }
                Analytics.logSentVia("Circle Invite Sent", InviteChannel.OTHER_CIRCLES)
                Analytics.logEventWithParam("sent invite", "Type of Sending", "other circles")
                if (callback.closeOnSuccess) {
                    // Adds ManageFamilyFragment for the target circle and then calls goBack on the
                    // navigation host.
                    callback.fragment.navigationHost
                            .addFragmentAnimated(ManageFamilyFragment.newInstance(callback.fragment.circle),
                                    true)
                    callback.fragment.navigationHost.goBack()
                }
            }

        }

        override fun onError(exception: java.lang.Exception?) {
            // Dismisses the dialog and shows a server error, again through the handler.
            fragment.handler.post(ServerErrorRunnable(this))
        }

        private class ServerErrorRunnable(private val callback: InviteCallback) : Runnable {
            override fun run() {
                callback.fragment.progressDialog?.dismiss()
                showError(callback.fragment, R.string.server_felt_bad_try_again)
            }

        }

        override fun onSuccess() {
            fragment.handler.post(NoConnectionRunnable(this))
        }

        private class NoConnectionRunnable(private val callback: InviteCallback) : Runnable {
            override fun run() {
                callback.fragment.progressDialog?.dismiss()
                showWarning(callback.fragment, R.string.no_internet_connection)
            }

        }

        override fun onFinish() {
            fragment.handler.post(InviteSuccessRunnable(this))
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(cirlceId: Long, circle: Long=0): InviteFromCirclesFragment {
            return InviteFromCirclesFragment().withArguments("CIRCLE_ID" to cirlceId,
                    "CIRCLE" to circle)
        }
    }
}
