/*
 * Shows one user's most visited places with the circle's users. If the user is the owner, the list
 * holds the owned areas generated from popular places; otherwise it holds that user's non-deleted
 * popular places. updateToolbar drives the work: it builds a fresh adapter, starts a server load
 * that is only logged, and zips the places with the circle users on the database looper. The pair
 * is handed to a consumer on the main thread, which fills the adapter and toggles the empty state.
 * The user comes from the arguments written by newInstance and read in onCreate.
 */
package com.pelrora.mfamily.ui.fragments.places

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.storage.model.AreaItem
import com.pelrora.mfamily.storage.model.PlaceItem
import com.pelrora.mfamily.storage.model.PopularPlace
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.MostVisitedPlacesAdapter
import com.pelrora.mfamily.ui.adapters.PlaceActionListener
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.fragments.NoFamilyFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfig
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import kotlinx.android.synthetic.main.manage_visited_places.*

import com.trello.rxlifecycle.kotlin.bindToLifecycle
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * A simple [Fragment] subclass.
 * Use the [UserMostVisitedPlacesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UserMostVisitedPlacesFragment: BasePlacesFragment(), PlaceActionListener {

  /**
   * Set once in onCreate; every later method reads it without checking.
   */
  internal lateinit var user: UserItem
  /**
   * Assigned in updateToolbar, so getPlacesAdapter, updateEmptyState, refreshAdapter and the Rx
   * consumers fail if they run before that call.
   */
  internal lateinit var placesAdapter: MostVisitedPlacesAdapter

  override fun getPlacesAdapter(): MostVisitedPlacesAdapter {
    return placesAdapter
  }

  override fun getTitle(): String =  AppUtils.getResourceString(R.string.most_visited_places)

  override fun getToolbarConfig(): FlagsBase {
    return createToolbarConfig()
  }

  private fun createToolbarConfig(): ToolbarButtonConfig {
    return ToolbarButtonConfigBuilder()
        .setType(ToolbarButtonType.BACK)
        .setTitle(AppUtils.getResourceString(R.string.most_visited_places))
        .build()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws when the fragment was not built through newInstance, because a missing argument
    // cannot be cast to a non-null UserItem.
    this.user = arguments?.getParcelable<UserItem>(UserMostVisitedPlacesFragment.USER_KEY) as UserItem
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.manage_visited_places, container, false)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    list.run {
      layoutManager = LinearLayoutManager(activity)
      addItemDecoration(DividerItemDecoration(activity, R.drawable.grey_list_divider,
          activity.resources.getDimensionPixelOffset(R.dimen.most_visited_list_item_divider_left_padding),
          16))
    }
  }

  override fun updateToolbar() {
    super.updateToolbar()
    val toolbarConfig = createToolbarConfig()
    navigationHost.showOverlay(toolbarConfig)
    // Created before the subscriptions below, since their consumers read this field when results
    // arrive.
    placesAdapter = MostVisitedPlacesAdapter(activity, this, false)
    list.adapter = placesAdapter

    // Results of the server call are only logged here; the list itself is filled by the
    // subscriptions that follow.
    popularPlaceManager.loadPopularPlacesFromServer(user.networkId)
        .subscribe(PlacesSavedLogger, PlacesErrorLogger)

    if (user.isOwner) {
      // The argument of Observable.just is computed right away on the calling thread, while defer
      // runs MyAreasLoader only at subscription, on the database looper. zip emits once, because
      // the users observable emits a single item.
      Observable.zip(Observable.defer(MyAreasLoader(this)),
          Observable.just(sessionManager.getUsersByIds(circleManager.circleUserIds)),
          PlacePairZipper).subscribeOn(AndroidSchedulers.from(DatabaseThread.INSTANCE.looper)).observeOn(AndroidSchedulers.mainThread()).subscribe(PlacePairConsumer(this))
    } else {
      // Same pairing for other users, with their non-deleted places in place of owned areas. zip
      // still pairs at most one places emission with the single users emission.
      Observable.zip(popularPlaceManager.getNonDeletedPlacesObservable(user.networkId),
          Observable.just(sessionManager.getUsersByIds(circleManager.circleUserIds)),
          PopularPlacePairZipper).subscribeOn(AndroidSchedulers.from(DatabaseThread.INSTANCE.looper)).observeOn(AndroidSchedulers.mainThread()).subscribe(PopularPlacePairConsumer(this))
    }
    // For other users, later emissions of the shared places subject replace the list with this
    // user's places. The subscription ends with the fragment's lifecycle, but it does not refresh
    // users or the empty state.
    if (!user.isOwner) {
      popularPlaceManager.placesSubject.bindToLifecycle(this@UserMostVisitedPlacesFragment)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(OwnPlacesFilter(this))
    }
  }

  /**
   * Example: with itemCount 0 the empty layout shows and the list hides; with 3 it is the reverse.
   * The null checks skip views that are absent from the current layout.
   */
  fun updateEmptyState() {
    val isEmpty = placesAdapter.itemCount == 0
    if (noMostVisitedPlacesLayout != null) {
      noMostVisitedPlacesLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
    list?.visibility = if (isEmpty) View.GONE else View.VISIBLE
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * An area opens its schedule only when a shared circle exists; otherwise an alert fragment
   * asking for a family is pushed. Place types other than areas and popular places are ignored.
   */
  override fun onPlaceClick(place: PlaceItem) {
    when (place) {
      is AreaItem -> if (sessionManager.hasSharedCircle()) {
        openAreaSchedule(place)
      } else {
        val message = getString(R.string.need_to_have_family_to_edit_alert)
        val fragment = NoFamilyFragment.newInstance(getString(R.string.new_alert), message)
        navigationHost.addFragment(fragment)
      }
      is PopularPlace -> openPlaceSchedule(place)
    }
  }

  /**
   * Only areas can be switched on or off; toggles for any other place type do nothing.
   */
  override fun onPlaceToggled(place: PlaceItem, isChecked: Boolean) {
    when (place) {
      is AreaItem -> switchArea(place, isChecked)
    }
  }

  override fun refreshAdapter() = placesAdapter.notifyDataSetChanged()

  companion object {
    // Read by the logging actions, so their entries carry this fragment's tag.
    internal val LOG_TAG = "UserMostVisitedPlacesFragment"
    private val USER_KEY = "USER"

    // Stores the user under USER_KEY so onCreate can read it back; building the fragment any other
    // way leaves the user missing.
    @JvmStatic
    fun newInstance(item: UserItem): UserMostVisitedPlacesFragment {
      val fragment = UserMostVisitedPlacesFragment()
      val args = Bundle()
      args.putParcelable(USER_KEY, item)
      fragment.arguments = args
      return fragment
    }
  }

}
