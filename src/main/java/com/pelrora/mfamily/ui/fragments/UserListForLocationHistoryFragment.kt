/*
 * Shows the circle's users as a list from which a user is picked to open their location history.
 * onCreateView builds the list through loadUsers and registers the fragment with the circle and
 * billing managers. Circle, item and permission changes each post refreshList, which reloads users
 * into the existing adapter. onDestroyView unregisters the same three listeners. Users are ordered
 * by whether they count as unlocked: every user when premium is active, otherwise those sharing a
 * circle with the current user.
 */
package com.pelrora.mfamily.ui.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.CircleItemListener
import com.pelrora.mfamily.chat.CircleManager
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.chat.PermissionListener
import com.pelrora.mfamily.chat.PurchaseManager
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.storage.model.CircleItem
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.UserWithDeviceAdapter
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.UserWithUnlockedStatus
import com.pelrora.mfamily.ui.fragments.history.LocationHistoryFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.security.BillingResult

class UserListForLocationHistoryFragment : MvpCompatTitleFragment(), ItemListener<CircleItem>, PermissionListener, CircleItemListener {

    private val circleController: CircleManager
    private val userController: UserManager
    private val billingController: PurchaseManager

    /**
     * Both lateinit fields are assigned in onCreateView and are only read after it has run.
     */
    private lateinit var list: RecyclerView
    private lateinit var listAdapter: UserWithDeviceAdapter

    override fun getTitle(): String = AppUtils.getResourceString(R.string.location_history)

    override fun getToolbarConfig(): FlagsBase = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.MENU)
                .setBordered(true)
                .setTitle(title)
                .build()

    init {
        // The managers are fetched once, when the fragment is constructed, and are kept for its
        // lifetime.
        circleController = ControllersProvider.getInstance().circleController
        userController = ControllersProvider.getInstance().userController
        // The purchase manager is the provider's settings controller. Its hasPremium drives
        // unlocking, and its status callbacks trigger refreshes.
        billingController = ControllersProvider.getInstance().settingsController
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_locaion_history_list, group, false)
        Analytics.logFlurryEvent("location_history_list_screen")
        list = view.findViewById<View>(R.id.list) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)

        val dividerItemLeftOffset = resources.getDimensionPixelOffset(R.dimen.location_history_item_divider_left_padding)
        list.addItemDecoration(DividerItemDecoration(requireActivity(), R.drawable.grey_list_divider, dividerItemLeftOffset, 16))
        // The adapter is filled with a first snapshot of users. Later updates replace its data
        // through refreshList instead of creating a new adapter.
        listAdapter = UserWithDeviceAdapter(loadUsers())

        // A tap pushes a new LocationHistoryFragment for the tapped user on top of this screen.
        listAdapter.setListener { user -> navigationHost.addFragment(LocationHistoryFragment.newInstance(user)) }

        list.adapter = listAdapter

        // These three registrations pair with the removals in onDestroyView, so each view creation
        // adds exactly one of each.
        circleController.addItemListener(this)
        circleController.addCircleItemListener(this)
        billingController.addStatusListener(this)
        return view
    }

    override fun onDestroyView() {
        circleController.removeItemListener(this)
        circleController.removeCircleItemListener(this)
        billingController.removeStatusListener(this)
        super.onDestroyView()
    }

    override fun onItemsChanged(changedItems: List<CircleItem>, bundle: Bundle?) {
        // The refresh is posted to the handler rather than run inside the manager's callback.
        handler.post({ refreshList() })
    }

    override fun onSyncFinished(bundle: Bundle?) {}

    private fun loadUsers(): List<UserItem> {
        val users: MutableList<UserWithUnlockedStatus>
        // Entries that come back null are dropped by filterNotNull in both branches below.
        val allUsers = userController.getUsersByIds(circleController.circleUserIds)

        when {
            billingController.hasPremium() -> users = allUsers.filterNotNull().map { UserWithUnlockedStatus(it, true) }.toMutableList()
            else -> {
                // Without premium only users that share a circle with the owner are unlocked
                val circles = circleController.getCirclesByIds(userController.currentUser.circles)
                users = allUsers.filterNotNull().map {
                    // A user counts as unlocked when findClosestCircle returns anything other than
                    // Long.MIN_VALUE.
                    UserWithUnlockedStatus(it, circleController.findClosestCircle(it.networkId, circles) != Long.MIN_VALUE)
                }.toMutableList()
            }
        }

        // The sort is stable and true sorts first under descending order. For example, [A locked,
        // B unlocked, C locked] becomes [B, A, C].
        users.sortWith(compareByDescending<UserWithUnlockedStatus> { it.isUnlocked })
        // The unlocked flag is dropped here, so it only affects the order of the returned users.
        return users.map { it.user }
    }

    override fun onCircleSelected(circleItem: CircleItem) {
        handler.post({ refreshList() })
    }

    override fun onPermissionsChanged(purchases: Map<String, Boolean>) {
        handler.post({ refreshList() })
    }

    override fun onStateChanged(state: BillingResult) {}

    private fun refreshList() {
        // The full user list is rebuilt and the whole adapter is redrawn on every change event.
        listAdapter.setUsers(loadUsers())
        listAdapter.notifyDataSetChanged()
    }

    companion object {

        @JvmStatic
        fun newInstance(): UserListForLocationHistoryFragment {
            return UserListForLocationHistoryFragment()
        }
    }
}
