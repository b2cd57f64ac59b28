/*
 * Shows a two-page pager in which page 0 lists the members and page 1 lists the circles. Each page
 * inflates the same layout, which holds a vertical RecyclerView with dividers, an add button and
 * an empty-state view. instantiateItem picks what fills that layout by position. It stores the new
 * recycler and adapter in fields, and callers read the adapters through the public getters. The
 * circles come from getVisibleCircles for the current user. The members are the users found by
 * circleUserIds, with owners left out. The circles page's add button goes through
 * openCreateCircle, which checks whether the user has premium before a circle can be created.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.fragments.settings.CreateOrEditCircleFragment
import com.pelrora.mfamily.ui.fragments.user.AddDependentUserFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.NoDisplayedDataView
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.DialogButtons
import com.pelrora.mfamily.utils.StringUtils2

/**
 * The two listeners are not used here directly; they are passed to the list adapters built for
 * each page.
 */
class ManageMembersCirclesAdapter(
        val activity: MainActivity,
        private val circleClickListener: CircleClickListener,
        private val userClickListener: UserSelectListener)
:PagerAdapter() {

    /**
     * Both controllers are fetched once, when the adapter is built; openCreateCircle reads
     * circleController through the adapter instance.
     */
    private val circleController = ControllersProvider.getInstance().circleController
    private val userController = ControllersProvider.getInstance().userController

    /**
     * Null until page 0 is instantiated, and replaced each time that page is built again.
     */
    var membersAdapter:MembersAdapter? = null
        private set

    var circlesAdapter: CircleListAdapter? = null
        private set

    /**
     * Point at the most recently instantiated page's list; destroyItem does not clear them.
     */
    private var membersRecycler: RecyclerView? = null
    private var circlesRecycler:RecyclerView? = null

    /**
     * instantiateItem returns the root view itself, so the page key and its view are the same
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Any position other than 0 gets the circles title; with getCount fixed at 2, that is only
     * position 1.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when(position){
            0 -> activity.getString(R.string.members)
            else -> activity.getString(R.string.circles)
        }
    }

    /**
     * The object here is the root view that instantiateItem returned.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent; it is attached by container.addView just before it is
        // returned.
        val root = inflater.inflate(R.layout.manage_members_cirlces_list, null, false)
        val addButton = root.findViewById(R.id.btn_add) as Button
        val list = root.findViewById(R.id.list) as RecyclerView
        list.layoutManager = LinearLayoutManager(activity)
        // The members page uses its own left divider inset and 0 on the right, while the circles
        // page uses the circles dimension for both sides.
        val paddingLeft = activity.resources.getDimensionPixelOffset(
            if (position == 0) R.dimen.manage_members_item_divider_left_padding
            else R.dimen.manage_circles_item_divider_left_padding
        )
        val paddingRight = if (position == 0) {
            0
        } else {
            activity.resources.getDimensionPixelOffset(R.dimen.manage_circles_item_divider_left_padding)
        }
        list.addItemDecoration(DividerItemDecoration(
                activity, R.drawable.grey_list_divider, paddingLeft, paddingRight)
        )
        val noDisplayedDataView = root.findViewById(R.id.empty_list_container) as NoDisplayedDataView

        // The visible circles are loaded for either page, because the members adapter also
        // receives them.
        val currentUser = userController.currentUser
        val userId = currentUser.userId
        val circles = circleController.getVisibleCircles(userId)

        when (position) {
            1 -> {
                circlesRecycler = list
                circlesAdapter = CircleListAdapter(activity, circles, circleClickListener)
                circlesRecycler?.adapter = circlesAdapter
                noDisplayedDataView.visibility = View.GONE
                addButton.setOnClickListener(AddCircleClickListener())
                addButton.visibility = View.VISIBLE
            }

            0 -> {
                membersRecycler = list
                // Owners are filtered out, so a circle whose only listed users are owners shows
                // the empty state.
                val users = userController.findUsers(circleController.circleUserIds).filter { !it.isOwner }
                membersAdapter = MembersAdapter(activity, users, circles, userClickListener)
                membersRecycler?.adapter = membersAdapter
                // A no-op listener is set even though the button is hidden on this page.
                addButton.setOnClickListener(EmptyClickListener())
                addButton.visibility = View.GONE
                // When there are no members, the empty state's action opens the add-dependent-user
                // screen.
                if(users.isEmpty()) {
                    noDisplayedDataView.visibility = View.VISIBLE
                    noDisplayedDataView.setActionClickListener(AddDependentUserClickListener())
                }else{
                    noDisplayedDataView.visibility = View.GONE
                }
            }
        }

        // PagerAdapter expects the page to be added to the container here; the same root is later
        // matched in isViewFromObject and removed in destroyItem.
        container.addView(root)
        return root
    }

    override fun getCount(): Int {
        return 2
    }

    private class EmptyClickListener() : SafeClickListener(){
        override fun onSafeClick(v: View) {
            // The add button is hidden on the members page
        }

    }

    /**
     * An inner class, so it can reach the adapter's activity.
     */
    private inner class AddDependentUserClickListener() : SafeClickListener(){
        override fun onSafeClick(v: View) {
            activity.addFragment(AddDependentUserFragment())
        }

    }

    private inner class AddCircleClickListener() : SafeClickListener() {
        override fun onSafeClick(v: View) {
            openCreateCircle(this@ManageMembersCirclesAdapter)
        }

    }

    companion object {

        @JvmStatic
        fun openCreateCircle(adapter: ManageMembersCirclesAdapter){
            val userController = ControllersProvider.getInstance().userController
            val billing = ControllersProvider.getInstance().settingsController
            val currentUser = userController.currentUser
            val visibleCircles = currentUser.circles.size

            val circleController = adapter.circleController
            // When isAlone is true, the premium check is skipped; otherwise a user without premium
            // gets the upgrade dialog, and no fragment is opened.
            if(!circleController.isAlone){
                if(!billing.hasPremium()){
                    AppUtils.showUpgradeDialog(adapter.activity, StringUtils2.getStringWithCount(adapter.activity, R.string.max_circles_limit_exhausted), DialogButtons.UPGRADE)
                    return
                }
            }

            adapter.activity.addFragment(CreateOrEditCircleFragment.newInstance(false, null))
        }

    }

}
