/*
 * Builds the three pages of a view pager for places: owned location alerts, most visited places
 * and places for geo reminders. instantiateItem inflates the layout for a page and stores its
 * views in nullable fields. It attaches one of three adapters created once in init, then starts a
 * query that loads on the database looper and delivers on the main thread. The result handlers
 * fill the adapters, then switch each page between a progress container, an empty-state view and
 * the list. View fields stay null until their page is inflated, so the update methods reach views
 * through safe calls and skip absent ones.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.AreaController
import com.pelrora.mfamily.chat.CircleManager
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.PopularPlacesManager
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.storage.model.AreaItem
import com.pelrora.mfamily.storage.model.PopularPlace
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.NoDisplayedDataView
import com.pelrora.mfamily.ui.views.SafeClickListener
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

public class LocationAlertsPagerAdapter(private val activity: MainActivity, private val locationAlertsFragment: LocationAlertsFragment) : PagerAdapter() {
    companion object

    private var alertsList: ListView? = null
    private var mostVisitedList: RecyclerView? = null
    private var geoReminderList: RecyclerView? = null

    private var noLocationAlertsView: NoDisplayedDataView? = null
    private var noMostVisitedView: NoDisplayedDataView? = null
    private var noGeoReminderView: NoDisplayedDataView? = null

    private var createAreaButton: FloatingActionButton? = null

    private var alertsListLayout: View? = null
    private var alertsProgressContainer: View? = null
    private var geoReminderProgressContainer: View? = null
    private var mostVisitedProgressContainer: View? = null

    /**
     * The adapters outlive the page views, so data given to them before or after a page is
     * inflated is kept; instantiateItem only attaches them to the newly inflated lists.
     */
    private val areaAdapter: AreaListAdapter
    private val mostVisitedAdapter: MostVisitedPlacesAdapter
    private val geoReminderAdapter: WalmartAreaAdapter
    private val circleController: CircleManager = ControllersProvider.getInstance().circleController
    private val memberController: UserManager = ControllersProvider.getInstance().userController
    private val placesController: PopularPlacesManager = ControllersProvider.getInstance().popularPlacesManager
    private val areaController: AreaController = ControllersProvider.getInstance().areaController

    init {
        areaAdapter = AreaListAdapter(activity, locationAlertsFragment)
        mostVisitedAdapter = MostVisitedPlacesAdapter(activity, locationAlertsFragment)
        geoReminderAdapter = WalmartAreaAdapter(locationAlertsFragment)
    }

    fun getLocationAlertsFragment(): LocationAlertsFragment {
        return locationAlertsFragment
    }

    fun getAreaAdapter(): AreaListAdapter {
        return areaAdapter
    }

    fun getMostVisitedAdapter(): MostVisitedPlacesAdapter {
        return mostVisitedAdapter
    }

    fun getGeoReminderAdapter(): WalmartAreaAdapter {
        return geoReminderAdapter
    }

    /**
     * instantiateItem returns the inflated page view itself as the key object, so a page matches
     * its key by equality with that view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Position 0 is owned alerts and 2 is geo-reminder places. Any other position falls to the
     * most visited title, which given getCount means position 1. instantiateItem uses the same
     * mapping to pick layouts.
     */
    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            0 -> return activity.getString(R.string.my_places)
            2 -> return activity.getString(R.string.places_for_geo_reminders)
            else -> return activity.getString(R.string.most_visited)
        }
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * The key is the view added in instantiateItem, so removing it detaches the page; the adapters
     * and the view fields keep their references.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Defaults to the most visited layout, used for position 1; positions 0 and 2 overwrite it
        // below.
        var layoutId: Int = R.layout.manage_visited_places

        when (position) {
            0 -> layoutId = R.layout.manage_areas
            2 -> layoutId = R.layout.manage_walmarts
        }

        // Inflated without a parent; container.addView attaches it at the end of this method.
        val view = inflater.inflate(layoutId, null, false)

        when (position) {
            0 -> {
                alertsProgressContainer = view.findViewById(R.id.progressBarContainer) as View
                // Progress stays shown until updateAlertsVisibility hides it.
                alertsProgressContainer?.visibility = View.VISIBLE

                alertsList = view.findViewById(R.id.alerts) as ListView
                alertsList?.adapter = areaAdapter
                alertsList?.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
                    alertsList?.isEnabled = false
                    Handler().postDelayed({ alertsList?.isEnabled = true }, 500)
                    val item = alertsList?.getItemAtPosition(position) as AreaItem
                    locationAlertsFragment.onAreaItemLongPress(item)
                }
                // Returning true consumes the long press, so the regular item click does not also
                // fire.
                alertsList?.onItemLongClickListener = AdapterView.OnItemLongClickListener { adapterView, view, position, id ->
                    val item = alertsList?.getItemAtPosition(position) as AreaItem
                    locationAlertsFragment.markAreaForDelete(item)
                    true
                }

                alertsListLayout = view.findViewById(R.id.alerts_list_layout) as View
                noLocationAlertsView = view.findViewById(R.id.no_location_alerts_layout) as NoDisplayedDataView
                // The empty-state action and the floating button both lead to the same addAlert
                // call.
                noLocationAlertsView?.setActionClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        locationAlertsFragment.addAlert()
                    }
                })
                createAreaButton = view.findViewById(R.id.create_area) as FloatingActionButton
                createAreaButton?.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        locationAlertsFragment.addAlert()
                    }
                })

                // Owned areas are read on the database looper and passed to setAreas on the main
                // thread, which splits them between this page's list and the most visited adapter.
                areaController.getOwnedAreasWithDevices()
                        .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1<List<AreaItem>> { setAreas(it) })
                // Runs right after subscribing, before the asynchronous result arrives. It hides
                // progress at once and sets the page from whatever the alerts adapter already
                // holds; setAreas applies it again when data comes in.
                updateAlertsVisibility()
            }
            1 -> {
                noMostVisitedView = view.findViewById(R.id.noMostVisitedPlacesLayout) as NoDisplayedDataView
                mostVisitedList = view.findViewById(R.id.list) as RecyclerView
                val mostVisitedLayoutManager = LinearLayoutManager(activity)
                mostVisitedList?.layoutManager = mostVisitedLayoutManager
                // Left inset for the dividers; the geo-reminder page reuses the same dimension.
                val dividerLeftPadding = activity.getResources().getDimensionPixelOffset(R.dimen.most_visited_list_item_divider_left_padding)
                mostVisitedList?.addItemDecoration(DividerItemDecoration(activity, R.drawable.grey_list_divider, dividerLeftPadding))
                mostVisitedList?.adapter = mostVisitedAdapter

                mostVisitedProgressContainer = view.findViewById(R.id.progressBarContainer) as View
                mostVisitedProgressContainer?.visibility = View.VISIBLE

                // Pairs every emission of owned places with one snapshot of circle members. The
                // member lookup passed to Observable.just runs right away on the calling thread
                // when the chain is built, not on the database looper. The same set is reused for
                // every later places emission.
                Observable.combineLatest(
                        placesController.getOwnedPlacesObservable(),
                        Observable.just(memberController.getUsersByIds(circleController.circleUserIds)),
                        { items, members -> Pair(items as List<PopularPlace>, members as Set<UserItem>) })
                        .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1<Pair<List<PopularPlace>, Set<UserItem>>> {
                            updateMostVisited(it.first, it.second)
                        })
            }
            2 -> {
                noGeoReminderView = view.findViewById(R.id.noWalmartLayout) as NoDisplayedDataView
                geoReminderList = view.findViewById(R.id.list) as RecyclerView
                val geoReminderLayoutManager = LinearLayoutManager(activity)
                geoReminderList?.layoutManager = geoReminderLayoutManager
                val dividerLeftPadding = activity.getResources().getDimensionPixelOffset(R.dimen.most_visited_list_item_divider_left_padding)
                geoReminderList?.addItemDecoration(DividerItemDecoration(activity, R.drawable.grey_list_divider, dividerLeftPadding))
                geoReminderList?.adapter = geoReminderAdapter

                geoReminderProgressContainer = view.findViewById(R.id.progressBarContainer) as View
                geoReminderProgressContainer?.visibility = View.VISIBLE

                // defer postpones reading the owned areas until subscription, so the read itself
                // runs on the database looper chosen by subscribeOn.
                Observable.defer { Observable.just(areaController.ownedWalmartAreas) }
                        .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1<List<AreaItem>> {
                            // Hands the adapter a fresh copy of the result, then turns off
                            // progress and chooses between the empty view and the list.
                            geoReminderAdapter.setAreas(ArrayList(it))
                            updateGeoReminderVisibility()
                        })
            }
        }
        container.addView(view)
        return view
    }

    /**
     * Routes an updated area to the adapter that shows it. Areas generated from a popular place go
     * to the most visited adapter as a one-item list and all others go to the alerts list,
     * matching the split in setAreas.
     */
    fun onAreaSelected(area: AreaItem) {
        if (area.isGeneratedFromPopularPlace) {
            mostVisitedAdapter.updatePlaces(listOf(area))
        } else {
            areaAdapter.updateItem(area)
        }
    }

    fun onPopularPlaceSelected(popularPlace: PopularPlace) {
        mostVisitedAdapter.updatePlaces(listOf(popularPlace))
    }

    /**
     * Example: with three areas where one is generated from a popular place, that one goes to the
     * most visited adapter and the other two go to the alerts adapter. The most visited adapter is
     * updated only when at least one such area exists. The alerts adapter is always given its list
     * and refreshed, even when that list is empty, so visibility is re-evaluated.
     */
    fun setAreas(areas: List<AreaItem>) {
        val areaAlerts = ArrayList<AreaItem>()
        val popularPlaces = ArrayList<AreaItem>()
        for (areaItem in areas) {
            if (areaItem.isGeneratedFromPopularPlace) {
                popularPlaces.add(areaItem)
            } else {
                areaAlerts.add(areaItem)
            }
        }
        if (popularPlaces.isNotEmpty()) {
            mostVisitedAdapter.updatePlaces(popularPlaces)
            mostVisitedAdapter.notifyDataSetChanged()
        }
        areaAdapter.addAll(areaAlerts)
        areaAdapter.notifyDataSetChanged()
        updateAlertsVisibility()
    }

    /**
     * An empty alerts adapter shows the placeholder and hides the list layout; otherwise the
     * reverse. Progress is hidden in both cases.
     */
    fun updateAlertsVisibility() {
        val isAlertsEmpty = areaAdapter.isEmpty
        noLocationAlertsView?.visibility = if (isAlertsEmpty) View.VISIBLE else View.GONE
        alertsListLayout?.visibility = if (isAlertsEmpty) View.GONE else View.VISIBLE
        alertsProgressContainer?.visibility = View.GONE
    }

    fun updateGeoReminderVisibility() {
        geoReminderProgressContainer?.visibility = View.GONE
        // Emptiness comes from the RecyclerView adapter's itemCount, unlike the ListView adapter's
        // isEmpty used for alerts.
        val isRemindersEmpty = geoReminderAdapter.itemCount == 0
        noGeoReminderView?.visibility = if (isRemindersEmpty) View.VISIBLE else View.GONE
        geoReminderList?.visibility = if (isRemindersEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Places are set before the empty check, so itemCount reflects the new places. Members are
     * copied into a new list before they are handed over.
     */
    private fun updateMostVisited(places: List<PopularPlace>, users: Set<UserItem>) {
        mostVisitedAdapter.updatePlaces(places)
        mostVisitedAdapter.setUsers(ArrayList(users))
        mostVisitedProgressContainer?.visibility = View.GONE
        val isPlacesEmpty = mostVisitedAdapter.itemCount == 0
        noMostVisitedView?.visibility = if (isPlacesEmpty) View.VISIBLE else View.GONE
        mostVisitedList?.visibility = if (isPlacesEmpty) View.GONE else View.VISIBLE
    }
}
