package com.pelrora.mfamily.ui.fragments.todolist

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.chat.LocationController
import com.pelrora.mfamily.chat.PlaceResult
import com.pelrora.mfamily.chat.ResultsListener
import com.pelrora.mfamily.chat.SyncListener
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.storage.model.LocationItem
import com.pelrora.mfamily.storage.model.LocationReminder
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.MainView
import com.pelrora.mfamily.ui.adapters.ActionListener
import com.pelrora.mfamily.ui.adapters.ItemClickListener2
import com.pelrora.mfamily.ui.adapters.PlaceListAdapter
import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2
import com.pelrora.mfamily.ui.adapters.listitem.PlaceType
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog
import com.pelrora.mfamily.ui.dialogs.FromSource
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.FragmentWithMap
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.DeviceUtils

/**
 * Map screen where a task's location reminder is placed: the camera target is the reminder's
 * centre, five radius presets set its radius, and a search panel over the address field picks a
 * place. Opened from the task dialog (the reminder goes back to the dialog) or from the task list
 * (the task is saved with the reminder here).
 */
class LocationReminderFragment : FragmentWithMap(), ItemListener<TaskItem>, SyncListener, ResultsListener, ItemClickListener2 {

    val locationController: LocationController = ControllersProvider.getInstance().locationController
    val userController: UserManager = ControllersProvider.getInstance().userController
    private val taskController: TaskController = ControllersProvider.getInstance().taskController

    /**
     * Set in onCreate, from TaskController or as a new owned reminder.
     */
    lateinit var locationReminder: LocationReminder
    lateinit var from: TaskOpenSource
    private lateinit var fromFragment: FromSource
    private var taskUpdatingMode = false

    lateinit var progressDialog: AutoDismissDialog
    lateinit var addressEditText: EditText
    lateinit var searchClose: View
    lateinit var noSearchResultFound: View
    lateinit var searchResults: RecyclerView
    lateinit var mapCircle: View
    lateinit var zoomComponent: ViewGroup
    private lateinit var headerLayout: View
    private lateinit var searchLayout: View
    private lateinit var searchResultsContainer: View
    private lateinit var arrivesSwitcher: SwitchCompat
    private lateinit var leavesSwitcher: SwitchCompat
    private lateinit var radiusViews: Array<TextView>
    var searchAdapter: PlaceListAdapter? = null

    var placeName: String? = null
    var isCameraMoved = false
        private set
    var isPlaceSelected = false
        private set
    var isSearchShown = false
        private set
    var shouldSearchAddress = true
        private set

    var zoomLevels: FloatArray? = null
    /**
     * An entry of 0 means the zoom is not computed yet; moveCameraToReminder then keeps the
     * current zoom.
     */
    val zoomLevelsByIndex = FloatArray(5)
    private lateinit var distanceUnit: DistanceUnit
    private lateinit var radii: IntArray
    /**
     * Index from 0 to 4 into radii, radiusViews and zoomLevelsByIndex; all three must stay the
     * same length.
     */
    var radiusIndex = 0

    private var geocodeTask: AddressLookupTask? = null

    val startPlacesSearchRunnable: Runnable = NetworkSearchRunnable(this)
    val likelihoodPlacesRunnable: Runnable = LikelihoodSearchRunnable(this)

    val map get() = googleMap

    val mapHost: MainView get() = navigationHost

    /**
     * Location fixes asked for by the current-location row come back through the location
     * controller with the refresh key in their bundle.
     */
    private val locationListener = object : ItemListener<LocationItem> {
        override fun onSyncFinished(extra: Bundle?) {}

        override fun onItemsChanged(items: List<LocationItem>, extra: Bundle?) {
            // Handled through a post to the fragment's handler, not inline in the callback.
            handler.post(RestoreStateRunnable(this@LocationReminderFragment, extra))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments!!
        // The enums travel as ordinals. A missing key gives 0, the first constant, and a value out
        // of range throws.
        from = TaskOpenSource.values()[args.getInt(FROM_KEY)]
        fromFragment = FromSource.values()[args.getInt(FROM_FRAGMENT_KEY)]
        taskUpdatingMode = args.getBoolean(TASK_UPDATING_MODE_KEY)

        // Only the value 1 selects imperial; any other value is metric.
        if (AppPreferences.getInt("DISTANCE_UNITS", 0) == 1) {
            distanceUnit = DistanceUnit.IMPERIAL
            zoomLevels = imperialZoomLevels
            radii = imperialRadii
        } else {
            distanceUnit = DistanceUnit.METRIC
            zoomLevels = metricZoomLevels
            radii = metricRadii
        }

        // A reminder being edited comes in through TaskController; otherwise a new one starts at
        // the owner's last known location.
        val reminder = TaskController.getCurrentReminder()
        // A radius that is not one of the presets gives indexOf -1, clamped to 0. Saving then
        // writes radii[0]. For example, 1000 in imperial becomes index 0 and is saved as 150.
        if (reminder != null) {
            locationReminder = reminder
            placeName = reminder.placeName
            radiusIndex = Math.max(0, radii.indexOf(reminder.radius))
        } else {
            locationReminder = TaskController.createOwnedReminder()
            locationReminder.type = LocationReminder.Type.ARRIVE
            locationReminder.radius = radii[0]
            // With no known location, the new reminder keeps its default coordinates.
            val location = locationController.getLocationForUser(userController.currentUser.networkId)
            if (location != null) {
                locationReminder.latitude = location.latitude
                locationReminder.longitude = location.longitude
            }
        }

        progressDialog = TimedDialogBuilder(activity!!)
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.location_reminder_fragment, container, false)
        headerLayout = view.findViewById<View>(R.id.header_layout)!!
        searchLayout = view.findViewById<View>(R.id.search_layout)!!
        addressEditText = view.findViewById<View>(R.id.edit_alert_location_name) as EditText
        searchClose = view.findViewById<View>(R.id.search_close)!!
        noSearchResultFound = view.findViewById<View>(R.id.no_results_layout)!!
        searchResultsContainer = view.findViewById<View>(R.id.search_results_container)!!
        searchResults = view.findViewById<View>(R.id.search_results) as RecyclerView
        mapCircle = view.findViewById<View>(R.id.map_circle)!!
        zoomComponent = view.findViewById<View>(R.id.zoom_component) as ViewGroup
        arrivesSwitcher = view.findViewById<View>(R.id.arrives_switcher) as SwitchCompat
        leavesSwitcher = view.findViewById<View>(R.id.leaves_switcher) as SwitchCompat
        // The order must match radii and the zoom arrays: index 0 is the smallest preset and 4 the
        // largest.
        radiusViews = arrayOf(view.findViewById<View>(R.id.one_hundred_and_fifty_metres) as TextView,
                view.findViewById<View>(R.id.five_hundred_metres) as TextView,
                view.findViewById<View>(R.id.km) as TextView,
                view.findViewById<View>(R.id.two_km) as TextView,
                view.findViewById<View>(R.id.five_km) as TextView)
        // The view ids follow the metric values; imperial only swaps the labels.
        if (distanceUnit == DistanceUnit.IMPERIAL) {
            radiusViews[0].setText(R.string.one_hundred_and_fifty_metres_imperial)
            radiusViews[1].setText(R.string.five_hundred_metres_imperial)
            radiusViews[2].setText(R.string.one_kilometer_imperial)
            radiusViews[3].setText(R.string.two_kilometers_imperial)
            radiusViews[4].setText(R.string.five_kilometers_imperial)
        }
        radiusViews[0].setOnClickListener { triggerOneHundredFiftyMetres() }
        radiusViews[1].setOnClickListener { triggerFiveHundredMetres() }
        radiusViews[2].setOnClickListener { triggerKm() }
        radiusViews[3].setOnClickListener { triggerTwoKm() }
        radiusViews[4].setOnClickListener { triggerFiveKm() }

        // Arrive and leave exclude each other: a reminder fires on one transition.
        arrivesSwitcher.isChecked = locationReminder.type != LocationReminder.Type.LEAVE
        leavesSwitcher.isChecked = locationReminder.type == LocationReminder.Type.LEAVE
        // setChecked notifies only on a real change, so each switch's handler runs at most once
        // per toggle and the pair cannot loop.
        arrivesSwitcher.setOnCheckedChangeListener { _, checked -> leavesSwitcher.isChecked = !checked }
        leavesSwitcher.setOnCheckedChangeListener { _, checked -> arrivesSwitcher.isChecked = !checked }

        // A recreated view starts with no user drag recorded.
        isCameraMoved = false
        addressEditText.setText(placeName)
        addressEditText.setOnTouchListener(SearchTouchListener(this))
        addressEditText.addTextChangedListener(SearchTextWatcher(this))
        searchClose.setOnClickListener(ClearClickListener(this))
        view.findViewById<View>(R.id.search_on_the_map)!!.setOnClickListener {
            AppUtils.hideKeyboard(activity)
            hideSearchPanel()
        }

        mapCircle.viewTreeObserver.addOnGlobalLayoutListener(RadiusLayoutListener(this))
        val mapLayout = view.findViewById<View>(R.id.quick_alert_map_layout) as RelativeLayout
        mapLayout.viewTreeObserver.addOnGlobalLayoutListener(MapPaddingLayoutListener(this, mapLayout))
        view.viewTreeObserver.addOnGlobalLayoutListener(AddressLayoutListener(this, view))

        searchResults.layoutManager = LinearLayoutManager(activity)
        // The results panel is parked below the usable height, off screen, until showSearchPanel
        // slides it up.
        searchResultsContainer.y = DeviceUtils.getUsableHeight(activity!!).toFloat()
        val adapter = PlaceListAdapter(activity!!, ArrayList(), this,
                locationController.getLocationForUser(userController.currentUser.networkId))
        // The adapter's action row asks for a fresh fix of the user's own location.
        adapter.listener = ActionListener { refreshOwnLocation() }
        searchAdapter = adapter
        searchResults.adapter = adapter
        adapter.registerAdapterDataObserver(SearchResultsObserver(this))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so callbacks only arrive while the view
        // exists.
        taskController.addItemListener(this)
        taskController.addSyncListener(this)
        locationController.addItemListener(locationListener)
    }

    override fun onStart() {
        super.onStart()
        locationController.connectClient()
    }

    override fun onStop() {
        super.onStop()
        locationController.disconnectClient()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        taskController.removeItemListener(this)
        taskController.removeSyncListener(this)
        locationController.removeItemListener(locationListener)
        // Pending searches are dropped and a running lookup is cancelled, so none of them reaches
        // a destroyed view.
        handler.removeCallbacks(startPlacesSearchRunnable)
        handler.removeCallbacks(likelihoodPlacesRunnable)
        geocodeTask?.cancel(true)
    }

    override fun getTitle(): String = getString(R.string.reminder)

    override fun getToolbarConfig(): FlagsBase {
        val builder = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.reminder))
                .setPrimaryClickListener(TypeClickListener(this))
        // The save action shows only while the search panel is closed.
        return builder.setBordered(!isSearchShown)
                .setSubtitle(getString(R.string.save))
                .setSecondaryClickListener { saveReminder() }
                .build()
    }

    override fun onMapPrepare() {
        val uiSettings = map.uiSettings
        uiSettings.isScrollGesturesEnabled = true
        // Only scrolling is allowed, so the zoom changes only through the radius presets and stays
        // matched to the chosen radius.
        uiSettings.setZoomGesturesEnabled(false)
        uiSettings.setRotateGesturesEnabled(false)
        uiSettings.setTiltGesturesEnabled(false)
    }

    override fun onMapStateUpdated() {
        // The map can be null here, in which case no listener is set.
        map?.setOnCameraChangeListener(CameraChangeListener(this))
    }

    override fun onMapCleared() {
        map?.setOnCameraChangeListener(null)
    }

    override fun shouldShowDrawer(): Boolean {
        // Back while searching closes the panel instead.
        if (isSearchShown) {
            hideSearchPanel()
            return true
        }
        return false
    }

    fun markCameraMoved() {
        isCameraMoved = true
    }

    fun setShouldSearchAddress() {
        shouldSearchAddress = true
    }

    fun clearPlaceSelected() {
        isPlaceSelected = false
    }

    fun setSearchSubmitted() {
        isSearchShown = true
    }

    fun moveCameraToReminder() {
        val map = map ?: return
        // Falls back to the camera's current zoom while the preset zoom is still 0.
        val zoom = if (zoomLevelsByIndex[radiusIndex] > 0f) zoomLevelsByIndex[radiusIndex] else map.cameraPosition.zoom
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(
                LatLng(locationReminder.latitude, locationReminder.longitude), zoom, 0f, 0f)))
    }

    /**
     * Looks up the address of a camera target the user dragged to; a newer move cancels the
     * lookup still running.
     */
    fun onCameraChanged(position: CameraPosition) {
        geocodeTask?.cancel(true)
        geocodeTask = AddressLookupTask(this)
        geocodeTask!!.execute(position.target)
    }

    fun triggerOneHundredFiftyMetres() = selectRadius(0)

    fun triggerFiveHundredMetres() = selectRadius(1)

    fun triggerKm() = selectRadius(2)

    fun triggerTwoKm() = selectRadius(3)

    fun triggerFiveKm() = selectRadius(4)

    private fun selectRadius(index: Int) {
        // Deselects every child of zoomComponent, then selects only the chosen preset.
        for (i in 0 until zoomComponent.childCount) {
            zoomComponent.getChildAt(i).isSelected = false
        }
        radiusViews[index].isSelected = true
        // A zoom change moves the camera but keeps the address already shown.
        shouldSearchAddress = false
        radiusIndex = index
        locationReminder.radius = radii[index]
        map?.moveCamera(CameraUpdateFactory.zoomTo(zoomLevelsByIndex[index]))
    }

    /**
     * Slides the header up so the address field heads a results list; outside search mode the
     * list starts with the places around the user.
     */
    fun showSearchPanel(isSearch: Boolean) {
        isSearchShown = true
        updateToolbar()
        // For example, a 300 px header with a 100 px search row moves up by 200, leaving only the
        // search row visible. The results then start at y = 100.
        val headerY = -(headerLayout.height - searchLayout.height).toFloat()
        val resultsY = searchLayout.height.toFloat()
        val params = searchResultsContainer.layoutParams
        // The results fill the rest of the usable height below the search row.
        params.height = (DeviceUtils.getUsableHeight(activity!!) - resultsY).toInt()
        searchResultsContainer.layoutParams = params
        searchClose.visibility = View.VISIBLE
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(headerLayout, "translationY", headerY),
                ObjectAnimator.ofFloat(searchResultsContainer, "y", resultsY),
                ObjectAnimator.ofFloat(searchClose, "alpha", 1f))
        set.start()
        if (!isSearch) {
            // Outside search mode, the places around the user load after searchDelayMillis.
            handler.postDelayed(likelihoodPlacesRunnable, searchDelayMillis)
        }
    }

    private fun hideSearchPanel() {
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(headerLayout, "translationY", 0f),
                ObjectAnimator.ofFloat(searchResultsContainer, "y", DeviceUtils.getScreenSize(activity!!).y.toFloat()),
                ObjectAnimator.ofFloat(searchClose, "alpha", 0f))
        set.addListener(SearchPanelAnimatorListener(this))
        set.start()
        // The flag is cleared while the animation is still running, so the toolbar's save action
        // returns at once.
        isSearchShown = false
        updateToolbar()
    }

    /**
     * A picked place moves the reminder there and keeps the place's name instead of a looked-up
     * address.
     */
    fun selectPlaceItem(item: PlaceItem2) {
        // A place without coordinates is ignored, and the panel stays open.
        val latLng = item.latLng ?: return
        locationReminder.latitude = latLng.latitude
        locationReminder.longitude = latLng.longitude
        placeName = item.name
        isPlaceSelected = true
        shouldSearchAddress = false
        moveCameraToReminder()
        hideSearchPanel()
        AppUtils.hideKeyboard(activity)
    }

    fun selectLocation(location: LocationItem?) {
        if (location == null) return
        locationReminder.latitude = location.latitude
        locationReminder.longitude = location.longitude
        moveCameraToReminder()
    }

    private fun refreshOwnLocation() {
        val extras = Bundle()
        extras.putBoolean(refreshLocationKey, true)
        locationController.gatherData2(null, extras, "location reminder", null)
    }

    /**
     * From the task dialog the reminder goes back to the dialog; from the task list the task is
     * saved with it, and the save result closes the screen.
     */
    private fun saveReminder() {
        locationReminder.type = if (leavesSwitcher.isChecked) LocationReminder.Type.LEAVE else LocationReminder.Type.ARRIVE
        // The radius always comes from the selected preset, so an edited reminder's other radius
        // is replaced here.
        locationReminder.radius = radii[radiusIndex]
        // The loading placeholder is never stored as a place name.
        locationReminder.placeName = if (getString(R.string.loading) == placeName) null else placeName
        // The reminder is stored in TaskController on both paths.
        TaskController.setCurrentReminder(locationReminder)
        if (from == TaskOpenSource.TASK_DIALOG) {
            showFromDialog()
        } else {
            // This dialog was built without auto-dismiss, so it stays up until it is dismissed.
            progressDialog.show()
            val bundle = Bundle()
            // This key marks the update as the save started from this screen.
            bundle.putBoolean(saveTodoTaskKey, true)
            taskController.updateTask(TaskController.currentTask, locationReminder, bundle)
        }
    }

    fun showFromDialog() {
        CreateTaskDialog(activity as MainActivity, fromFragment, taskUpdatingMode).show()
        mapHost.goBack()
    }

    fun showTaskUpdatedPopup() {
        TimedDialogBuilder(activity!!)
                .setIconResId(R.drawable.popup_check)
                .setMessage(getString(R.string.task_updated))
                .setAutoDismiss(true)
                .build()
                .show()
    }

    override fun onItemsChanged(items: List<TaskItem>, extra: Bundle?) {
        handler.post(RestoreStateRunnable(this, extra))
    }

    override fun onSyncFinished(extra: Bundle?) {}

    override fun onSuccess(extra: Bundle?) {
        handler.post(NoInternetRunnable(this))
    }

    override fun onError(status: Int, description: String?, extra: Bundle?) {
        handler.post(ServerErrorRunnable(this, status))
    }

    override fun onResults(places: List<PlaceResult>) {
        val items = ArrayList<PlaceItem2>(places.size)
        for (result in places) {
            // Autocomplete results can carry a null latLng; onItemClick loads the details first
            // for those.
            items.add(PlaceItem2(result.primaryText, PlaceType.GOOGLE_PLACE, result.secondaryText, result.placeTypes, result.latLng, result.placeId))
        }
        searchAdapter?.addGooglePlaces(items)
    }

    override fun onItemClick(item: PlaceItem2) {
        // Autocomplete results come without coordinates; their details are loaded first.
        if (item.type == PlaceType.GOOGLE_PLACE && item.latLng == null) {
            locationController.getPlaceDetails(item.placeId, PlaceSelectedListener(this, item))
        } else {
            selectPlaceItem(item)
        }
    }

    override fun onItemLongClick(item: PlaceItem2) {}

    companion object {
        /** Circle size in dp that the base zoom levels are made for. */
        const val REQUEST_CODE = 215
        /**
         * Delay in milliseconds before the places around the user load, once the panel opens.
         */
        const val searchDelayMillis = 1000L
        const val saveTodoTaskKey = "SAVE_TODO_TASK"
        const val refreshLocationKey = "REFRESH_LOCATION"
        private const val FROM_KEY = "FROM"
        private const val FROM_FRAGMENT_KEY = "FROM_FRAGMENT"
        private const val TASK_UPDATING_MODE_KEY = "TASK_UPDATING_MODE"

        /**
         * These arrays are indexed by radiusIndex. The metric and imperial zoom levels differ only
         * at indexes 2 and 3, where the radii differ.
         */
        private val metricZoomLevels = floatArrayOf(15.2f, 13.45f, 12.47f, 11.45f, 10.16f)
        private val imperialZoomLevels = floatArrayOf(15.2f, 13.45f, 12.8f, 11.8f, 10.16f)
        private val metricRadii = intArrayOf(150, 500, 1000, 2000, 5000)
        private val imperialRadii = intArrayOf(150, 500, 800, 1600, 5000)

        @JvmStatic
        fun fromKey() = FROM_KEY

        @JvmStatic
        fun fromFragmentKey() = FROM_FRAGMENT_KEY

        @JvmStatic
        fun taskUpdatingModeKey() = TASK_UPDATING_MODE_KEY

        @JvmStatic
        fun newInstance(from: TaskOpenSource, fromFragment: FromSource, taskUpdatingMode: Boolean): LocationReminderFragment =
                LocationReminderFragmentFactory.newInstance(from, fromFragment, taskUpdatingMode)

        /**
         * Same result as newInstance.
         */
        @JvmStatic
        fun create(from: TaskOpenSource, fromFragment: FromSource, taskUpdatingMode: Boolean): LocationReminderFragment =
                newInstance(from, fromFragment, taskUpdatingMode)
    }
}
