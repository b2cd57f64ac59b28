/*
 * Shows circles and members on two tabbed ViewPager pages and keeps both lists in step with the
 * circle and user managers. The fragment registers itself with both managers in onCreate and
 * unregisters in onDestroy, so it hears changes for its whole lifetime, even when no view exists.
 * Most callbacks rebuild the member list from the user ids of all circles, leave the owner out,
 * and post a small Runnable to `handler` that pushes the data into the pager adapter's circles or
 * members adapter. Taps on a circle or member push a detail screen through `navigationHost`, and
 * `isUpdating` blocks repeat member taps until the next onResume.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.CircleItemListener
import com.pelrora.mfamily.chat.CircleManager
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.chat.ResultListener
import com.pelrora.mfamily.chat.ResultListener2
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.chat.UserState
import com.pelrora.mfamily.storage.model.CircleItem
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.CircleClickListener
import com.pelrora.mfamily.ui.adapters.ManageMembersCirclesAdapter
import com.pelrora.mfamily.ui.adapters.UserSelectListener
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.fragments.user.ManageDependentUserFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.settings.MyAccountFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import kotlinx.android.synthetic.main.manage_members_and_circles.*

class ManageMembersAndCirclesFragment : MvpCompatTitleFragment(),
        ItemListener<CircleItem>, CircleItemListener, ResultListener, ResultListener2,
        CircleClickListener, UserSelectListener
{
    // Null until onViewCreated builds it. Every posted updater checks it, so a manager callback
    // that arrives before the view exists changes nothing.
    private var pagerAdapter: ManageMembersCirclesAdapter?
    private var isUpdating: Boolean
    // Fetched once when the fragment is constructed. Construction comes before onCreate, so both
    // managers are ready when the listeners are registered.
    private val circleController: CircleManager
    private val userController: UserManager

    init {
        circleController = ControllersProvider.getInstance().getCircleController()
        userController = ControllersProvider.getInstance().getUserController()
        pagerAdapter = null
        isUpdating = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // observe
        circleController.addUserListener(this)
        // Each of these four registrations must have a matching removal in onDestroy. A missing
        // removal would leave a manager calling into a destroyed fragment.
        circleController.addItemListener(this)
        circleController.addCircleItemListener(this)
        userController.addUserListener(this)
    }

    override fun onDestroy() {
        // remove observer
        circleController.removeUserListener(this)
        circleController.removeItemListener(this)
        circleController.removeCircleItemListener(this)
        userController.removeUserListener(this)
        // Listeners are removed before super.onDestroy, so no manager callback runs while the
        // fragment is being torn down.
        super.onDestroy()
    }

    override fun getTitle(): String {
        return AppUtils.getResourceString(R.string.manage_members_and_circles)
    }

    override fun getToolbarConfig(): FlagsBase {
        // Back-button toolbar with the same title string that getTitle returns.
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .build()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.manage_members_and_circles, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = requireActivity() as MainActivity

        // The fragment is passed twice, once as CircleClickListener and once as
        // UserSelectListener, so taps on either page come back to onCircleClicked and
        // onUserSelected.
        this.pagerAdapter = ManageMembersCirclesAdapter(ctx, this, this)
        viewPager.adapter = pagerAdapter
    
        // With saving disabled, the pager does not save or restore its own state, such as the
        // current page, when the view is recreated.
        viewPager.isSaveEnabled = false
        // Every page change rebuilds the member list through refreshMembersList.
        viewPager.addOnPageChangeListener(PageChangeListener(this))
    
        // Must come after the adapter is set, because the tabs are built from the pager's adapter.
        tabs.setupWithViewPager(viewPager)
    
        // Passes the user manager's stored users to the static CircleManager.collectUserIds each
        // time the view is created.
        CircleManager.collectUserIds(this.userController.storedUsers)
    }

    override fun onResume() {
        super.onResume()
        // Re-enables member taps whenever the fragment resumes, for example after returning from a
        // member screen.
        isUpdating = false
    }

    // Called on page changes. Members are looked up by the ids from all circles, and owners are
    // dropped. For example, if the circles hold owner A, B and C, the list becomes [B, C].
    private fun refreshMembersList() {
        val membersList = userController.findUsers(circleController.usersIdsOfAllCircles)
        // remove owner from members list
        val membersWithoutOwner = mutableListOf<UserItem>()
        for (member in membersList) {
            if(!member.isOwner) {
                membersWithoutOwner.add(member)
            }
        }
        // The list is applied later on `handler` by CircleUsersUpdater, which sets the users and
        // refreshes the members adapter if it exists.
        handler.post(CircleUsersUpdater(this, membersWithoutOwner))
    }

    /**
     * ResultListener
     */
    override fun onResult(requestCode: Long, resultCode: Long, bundle: Bundle) {
        // Ignores requestCode, resultCode and bundle. Every result triggers the same owner-free
        // member rebuild as refreshMembersList.
        val membersList = userController.findUsers(circleController.usersIdsOfAllCircles)
        // remove owner from members list
        val membersWithoutOwner = mutableListOf<UserItem>()
        for (member in membersList) {
            if(!member.isOwner) {
                membersWithoutOwner.add(member)
            }
        }
        handler.post(CircleUsersUpdater(this, membersWithoutOwner))
    }

    // No-op: the end of a sync does not refresh either list here.
    override fun onSyncFinished(bundle: Bundle?) {

    }

    override fun onResult(text: String, bundle: Bundle) {

    }

    override fun onItemsChanged(changedItems: List<CircleItem>, bundle: Bundle?) {
        // The changed items are not inspected. Both lists are rebuilt in full on every change.
        val membersList = userController.findUsers(circleController.usersIdsOfAllCircles)
        // remove owner from members list
        val membersWithoutOwner = mutableListOf<UserItem>()
        for (member in membersList) {
            if(!member.isOwner) {
                membersWithoutOwner.add(member)
            }
        }
        // Circles are the ones visible for the owner's networkId, the same query onCircleSelected
        // uses.
        val user = userController.owner
        val list = circleController.getVisibleCircles(user.networkId)
        // MembersAndCirclesUpdater gives the circle list to both adapters and the members to the
        // members adapter.
        handler.post(MembersAndCirclesUpdater(this, list, membersWithoutOwner))
    }

    override fun onLoaded(users: Map<Long, UserState>) {
        // The users map is not read. The member list is rebuilt from the managers, as in the other
        // callbacks.
        val membersList = userController.findUsers(circleController.usersIdsOfAllCircles)
        // remove owner from members list
        val membersWithoutOwner = mutableListOf<UserItem>()
        for (member in membersList) {
            if(!member.isOwner) {
                membersWithoutOwner.add(member)
            }
        }
        handler.post(CircleUsersRefresher(this, membersWithoutOwner))
    }

    /**
     * CircleItemListener
     */
    override fun onCircleSelected(circleItem: CircleItem) {
        // The selected circle is not used. Only the circles page is refreshed with the owner's
        // visible circles, and the members page is left as it is.
        val user = userController.owner
        val list = circleController.getVisibleCircles(user.networkId)
        handler.post(MembersAdapterUpdater(this, list))
    }

    /**
     * CircleClickListener
     */
    override fun onCircleClicked(circleItem: CircleItem?) {
        // A null circleItem is passed on to ManageFamilyFragment.newInstance as it is.
        navigationHost.addFragment(ManageFamilyFragment.newInstance(circleItem))
    }

    /**
     * UserSelectListener
     */
    override fun onUserSelected(user: UserItem) {
        // Only the first selection counts until onResume clears the flag. This stops
        // double taps from opening two member screens.
        if (isUpdating) {
            // ignore repeated selections while a member screen is opening
            return
        }

        isUpdating = true

        // Exactly one of the two branches below assigns the fragment before it is added.
        val fragment: Fragment
        // Dependent users open their own management screen; everyone else gets
        // MyAccountFragment with the user, in the active circle.
        if (user.isDependentUser) {
            fragment = ManageDependentUserFragment.newInstance(user)
        } else {
            fragment = MyAccountFragment.newInstance(false, user, null)
        }
        navigationHost.addFragment(fragment)
    }

    /**
     * Private members
     */
    private class PageChangeListener constructor(
            fragment: ManageMembersAndCirclesFragment
            ) : ViewPager.SimpleOnPageChangeListener()
    {
        /**
         * Keeps a strong reference to the fragment for as long as the ViewPager holds this
         * listener.
         */
        private val fragment: ManageMembersAndCirclesFragment

        init {
            this.fragment = fragment
        }
    
        /**
         * The page index is ignored, so switching to either tab rebuilds the member list.
         */
        override fun onPageSelected(p: Int) {
            fragment.refreshMembersList()
        }
    }

    private class CircleUsersRefresher constructor(
            fragment: ManageMembersAndCirclesFragment,
            membersList: List<UserItem>
            ):  Runnable
    {
        private val fragment: ManageMembersAndCirclesFragment
        private val membersList: List<UserItem>
    
        init {
            this.fragment = fragment
            this.membersList = membersList
        }
    
        // Runs on `handler`. If the pager adapter or the members adapter is null, the whole update
        // is skipped without error.
        override fun run() {
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.membersAdapter != null) {
                fragment.pagerAdapter!!.membersAdapter!!.setUsers(membersList)
            }
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.membersAdapter != null) {
                fragment.pagerAdapter!!.membersAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private class CircleUsersUpdater constructor(
            fragment: ManageMembersAndCirclesFragment,
            membersList: List<UserItem>
            ):  Runnable
    {
        private val fragment: ManageMembersAndCirclesFragment
        private val membersList: List<UserItem>
    
        init {
            this.fragment = fragment
            this.membersList = membersList
        }
    
        // Same steps as CircleUsersRefresher: the new users go in first, then the members adapter
        // is told to redraw.
        override fun run() {
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.membersAdapter != null) {
                fragment.pagerAdapter!!.membersAdapter!!.setUsers(membersList)
            }
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.membersAdapter != null) {
                fragment.pagerAdapter!!.membersAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private class MembersAndCirclesUpdater constructor(
            fragment: ManageMembersAndCirclesFragment,
            allCircles: List<CircleItem>,
            circleMembers: List<UserItem>
            ):  Runnable
    {
        private val fragment: ManageMembersAndCirclesFragment
        private val allCircles: List<CircleItem>
        private val circleMembers: List<UserItem>

        init{
            this.fragment = fragment
            this.allCircles = allCircles
            this.circleMembers = circleMembers
        }
    
        // Both adapters get their data before either is notified, so neither redraws while the
        // other still holds the old circles.
        override fun run() {
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.circlesAdapter != null)
            {
                fragment.pagerAdapter!!.circlesAdapter!!.updateCircles(allCircles)
            }

            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.membersAdapter != null)
            {
                // The members adapter gets the same circle list as the circles adapter, followed
                // by the owner-free member list.
                fragment.pagerAdapter!!.membersAdapter!!.setCircles(allCircles)
                fragment.pagerAdapter!!.membersAdapter!!.setUsers(circleMembers)
            }

            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.circlesAdapter != null)
            {
                fragment.pagerAdapter!!.circlesAdapter!!.notifyDataSetChanged()
            }

            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.membersAdapter != null)
            {
                fragment.pagerAdapter!!.membersAdapter!!.notifyDataSetChanged()
            }
        }
    }

    // Despite its name, this updater only touches circlesAdapter, and its `members` field holds
    // circles.
    private class MembersAdapterUpdater constructor(
            fragment: ManageMembersAndCirclesFragment,
            members: List<CircleItem>
            ):  Runnable
    {
        private val fragment: ManageMembersAndCirclesFragment
        private val members: List<CircleItem>
    
        init {
            this.fragment = fragment
            this.members = members
        }
    
        // Replaces the circles and redraws the circles page. The members page is not changed.
        override fun run() {
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.circlesAdapter != null) {
                fragment.pagerAdapter!!.circlesAdapter!!.updateCircles(members)
            }
            if (fragment.pagerAdapter != null && fragment.pagerAdapter!!.circlesAdapter != null) {
                fragment.pagerAdapter!!.circlesAdapter!!.notifyDataSetChanged()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
