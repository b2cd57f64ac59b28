/*
 * Lets the user share the currently selected popular place with chosen users from their circles.
 * onCreate takes the place from PopularPlacesManager.selectedPlace and reads which screen opened
 * this fragment. onViewCreated then loads circles and users off the main thread, fills the user
 * list and builds circle filter buttons. Checking users enables the done button, which uploads a
 * shared copy of the place with arrive and leave schedules for each checked user. The toolbar icon
 * opens a PlacePicker, and its result rewrites the shared place object directly.
 */
package com.pelrora.mfamily.ui.fragments.places

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.carrotrocket.geozilla.R
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jakewharton.rxbinding.view.RxView
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.PopularPlacesManager
import com.pelrora.mfamily.storage.model.PopularPlace
import com.pelrora.mfamily.storage.model.CircleItem
import com.pelrora.mfamily.ui.adapters.ToggleListener
import com.pelrora.mfamily.ui.adapters.SharePlaceAdapter
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration
import com.pelrora.mfamily.ui.adapters.listitem.SharePlaceUser
import com.pelrora.mfamily.ui.circles.ButtonFactory
import com.pelrora.mfamily.ui.circles.ButtonStyle
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.ImageHelper
import com.pelrora.mfamily.utils.model.ScheduleSetting
import com.pelrora.mfamily.utils.model.ScheduleAction
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.share_place_fragment.*
import org.apmem.tools.layouts.FlowLayout
import org.jetbrains.anko.support.v4.withArguments
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SharePlaceFragment: MvpCompatTitleFragment(), View.OnClickListener, ToggleListener {
    /**
     * Must match ARG_FROM, the key newInstance writes under; both are "from".
     */
    private val fromKey = "from"

    /**
     * Kept when there are no arguments or the stored value is not a PlacesScreen; also picks the
     * analytics label after a successful share.
     */
    private var source = PlacesScreen.MOST_VISITED_SCREEN

    private lateinit var listAdapter: SharePlaceAdapter
    /**
     * Null until getOrCreateSelectedButton builds it, then reused for the fragment's lifetime;
     * circle buttons deselect it when toggled.
     */
    private var selectedButton: Button? = null

    /**
     * Reads place, so it is valid only after onCreate has assigned it.
     */
    override fun getTitle(): String? = place.address

    /**
     * Toolbar clicks come to onClick, which acts only for a view whose id is action_icon.
     */
    override fun getToolbarConfig(): FlagsBase = ToolbarButtonConfigBuilder()
            .setType(ToolbarButtonType.BACK)
            .setCompact(true)
            .setIconResId(R.drawable.edit_place_icon)
            .setTertiaryClickListener(this)
            .setTitle(title).build()

    /**
     * The same object as PopularPlacesManager.selectedPlace, so edits made in onActivityResult are
     * seen by anything else holding that reference.
     */
    private lateinit var place: PopularPlace

    /**
     * Lazy, so the activity and string resources are first touched when sharePlace subscribes. The
     * dialog does not dismiss itself and must be dismissed on both the success and error paths.
     */
    private val progressDialog by lazy {
        TimedDialogBuilder(getActivity())
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false).build()
    }
    private val circleController = ControllersProvider.getInstance().circleController
    private val userController = ControllersProvider.getInstance().userController
    private val placeController = ControllersProvider.getInstance().popularPlacesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarantees a non-null place, so the !! below cannot fail.
        if (PopularPlacesManager.selectedPlace == null) {
            PopularPlacesManager.selectedPlace = PopularPlace()
        }

        place = PopularPlacesManager.selectedPlace!!

        arguments?.let {
            source = it.getSerializable(fromKey) as? PlacesScreen
                    ?: PlacesScreen.MOST_VISITED_SCREEN
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.share_place_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst drops further taps within one second of the first, so a double tap starts
        // only one upload.
        RxView.clicks(doneButton).bindToLifecycle(doneButton)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe({
                    sharePlace(place)
                })
        list.layoutManager = LinearLayoutManager(getActivity())

        // Insets the dividers by a dimension from resources.
        val startPadding = activity.resources.getDimensionPixelOffset(R.dimen.share_popular_place_item_divider_left_padding)
        list.addItemDecoration(DividerItemDecoration(context, R.drawable.grey_list_divider,
                startPadding, 16))

        listAdapter = SharePlaceAdapter(context, this)
        list.adapter = listAdapter

        // defer postpones the circle lookup until subscription, so it runs on the io scheduler
        // rather than on the calling thread.
        Observable.defer {
            Observable.just(circleController.getCirclesByIds(userController.currentUser.circles))
        }
                .bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { circles ->
                    val sharedCircles = circles.filter { it.usersIds.size > 1 }
                    val buttons = sharedCircles
                            .filter { it.usersIds.size > 1 }
                            .map {
                                ButtonFactory.createButton(activity,
                                        it.name,
                                        it,
                                        View.OnClickListener { button ->
                                            button.isSelected = !button.isSelected
                                            selectedButton?.isSelected = false
                                            val circlesSelected = LinkedList<Long>()
                                            for (i in 0..flowLayoutCircleList.childCount - 1) {
                                                val child = flowLayoutCircleList.getChildAt(i)
                                                if (child.isSelected) {
                                                    // The cast assumes every selected child's tag is a
                                                    // CircleItem. The Selected button's tag is never set
                                                    // here, but its selection is cleared just above.
                                                    val circleItem = child.tag as CircleItem
                                                    circlesSelected.add(circleItem.networkId)
                                                }
                                            }
                                            listAdapter.filterByCircles(circlesSelected)
                                        },
                                        ButtonStyle())
                            }

                    // The cached button may still sit in a layout from an earlier view. A view can
                    // have only one parent, so it is detached before being added first in the row.
                    val selected = getOrCreateSelectedButton()
                    (selected.parent as? ViewGroup)?.removeView(selected)
                    flowLayoutCircleList.addView(selected)
                    buttons.forEach {
                        flowLayoutCircleList.addView(it)
                    }
                    // Initial filter: users of all shared circles, with no button selected.
                    listAdapter.filterByCircles(sharedCircles.map { it.networkId })
                }

        Observable.defer{
            val circleIds = circleController.circleUserIds
            // Removes the current user's id so they are not offered as a share target.
            circleIds.remove(userController.currentUser.networkId)
            Observable.just(userController.getUsersByIds(circleIds))
        }
                .bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { users ->
                    listAdapter.setUsers(users)
                    listAdapter.notifyDataSetChanged()
                }
        // Sets the initial state; onToggle keeps it current afterwards.
        updateDoneButton()
    }

    /**
     * Called by SharePlaceAdapter whenever a user's check state changes.
     */
    override fun onToggle(sharePlaceUser: SharePlaceUser) {
        updateDoneButton()
    }

    private fun updateDoneButton() {
        doneButton.isEnabled = listAdapter.getCheckedUsers().isNotEmpty()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.action_icon) {
            val intentBuilder = PlacePicker.IntentBuilder()
            val lat = place.latitude
            val lng = place.longitude
            // A box of 0.01 degrees on each side of the place. For example, lat 50.00 and lng
            // 30.00 give corners (49.99, 29.99) and (50.01, 30.01), about 2.2 km north to south.
            val bounds = LatLngBounds(LatLng(lat - 0.01, lng - 0.01), LatLng(lat + 0.01, lng + 0.01))
            intentBuilder.setLatLngBounds(bounds)
            startActivityForResult(intentBuilder.build(activity), PLACE_PICKER_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled picks leave the place unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            val placePicked = PlacePicker.getPlace(activity, data)
            if (placePicked != null) {
                var addressPicked = placePicked.address?.toString()
                // A name is used only when the picker reports a meaningful type; otherwise the
                // alias falls back to the address, which may be null.
                val placeType = placePicked.placeTypes
                // A place without a specific type is named by its address
                val finalPositions = if (placeType.count() == 0
                        || placeType.count() == 1 && placeType[0] == Place.TYPE_OTHER) addressPicked else placePicked.name.toString()

                // Writes into the shared place object; the toolbar title is not refreshed here.
                place.latitude =placePicked.latLng.latitude
                place.longitude = placePicked.latLng.longitude
                place.address = addressPicked
                place.alias = finalPositions
            }
        }
    }

    private fun sharePlace(place: PopularPlace) {
        // Status and schedules are set on a new PopularPlace built from place, and only that
        // object is uploaded.
        val placeToSave = PopularPlace(place)
        placeToSave.status = PopularPlace.Status.SHARED

        listAdapter.getCheckedUsers()
                .forEach {
                    // Each checked user gets two settings, one ARRIVE and one LEAVE, passing null
                    // and 0 for the remaining arguments.
                    placeToSave.updateScheduleSetting(ScheduleSetting(it.user.networkId, null,
                            ScheduleAction.ARRIVE,
                            0))
                    placeToSave.updateScheduleSetting(ScheduleSetting(it.user.networkId, null,
                            ScheduleAction.LEAVE,
                            0))
                }


        // bindUntilEvent ends the subscription at DESTROY_VIEW, so the callbacks that use the
        // activity and navigationHost do not run after the view is gone. doOnSubscribe shows the
        // dialog before the upload starts.
        placeController.uploadPopularPlaces(listOf(placeToSave))
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressDialog.show() }
                .subscribe({
                    // Success: dismiss, confirm for 2500 ms, leave the screen, then log which
                    // screen the share started from.
                    progressDialog.dismiss()
                    SnackbarHelper.showMessage(activity, getString(R.string.done), 2500, NoticeType.INFO)
                    navigationHost.goBack()
                    Analytics.logEvent("Share my_most_visited_place", hashMapOf(
                            "From where" to when (source) {
                        PlacesScreen.MY_ACCOUNT -> "My Account"
                        PlacesScreen.MOST_VISITED_SCREEN -> "Most visited screen"
                        PlacesScreen.NOTIFICATIONS -> "Notifications"
                        PlacesScreen.AGAIN_AT_DIALOG -> "Again At dialog"
                    }))
                }, {
                    // Failure keeps the user on this screen so they can retry.
                    progressDialog.dismiss()
                    SnackbarHelper.showSomethingWrong(activity)
                })
    }

    /**
     * Built once and cached in selectedButton. Its click clears every button in the flow layout,
     * itself included, then reselects itself and filters the list to checked users only.
     */
    private fun getOrCreateSelectedButton(): Button {
        if (selectedButton == null) {
            val title = getString(R.string.selected)
            val clickListener = View.OnClickListener { button ->
                for (i in 0..flowLayoutCircleList.childCount - 1) {
                    flowLayoutCircleList.getChildAt(i).isSelected = false
                }
                button.isSelected = true
                listAdapter.filterChecked()
            }
            val whiteColor = resources.getColor(R.color.white)
            val general2Color = resources.getColor(R.color.general2)
            val primaryColor = resources.getColor(R.color.primary)
            val strokeWidth = resources.getDimensionPixelSize(R.dimen.button_stroke_width)
            val height = resources.getDimensionPixelSize(R.dimen.user_transition_circle_item_height)
            val margin = resources.getDimensionPixelSize(R.dimen.user_transition_circle_item_margin)
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.user_transition_circle_item_horizontal_padding)
            val params = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            params.setMargins(margin, margin, margin, margin)
            val button = Button(activity)
            button.setAllCaps(false)
            button.setPadding(horizontalPadding, 0, horizontalPadding, 0)
            button.isSelected = false
            button.textSize = 14f
            button.setTextColor(ImageHelper.createTextColorStates(resources))
            button.text = title
            val background = ImageHelper.createButtonBackground(primaryColor, whiteColor, general2Color, strokeWidth, 0f)
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                button.background = background
            } else {
                button.setBackgroundDrawable(background)
            }
            button.setOnClickListener(clickListener)
            button.layoutParams = params
            selectedButton = button
        }
        return selectedButton as Button
    }

    companion object {

        private const val TAG = "SharePlaceFragment"
        /**
         * The request code that onActivityResult matches to recognise the picker's result.
         */
        private const val PLACE_PICKER_REQUEST = 131
        private const val ARG_FROM = "from"

        @JvmStatic
        fun newInstance(from: PlacesScreen) : SharePlaceFragment {
            // The enum is stored under "from" and read back with getSerializable in onCreate.
            return SharePlaceFragment().withArguments(ARG_FROM to from)
        }
    }
}
