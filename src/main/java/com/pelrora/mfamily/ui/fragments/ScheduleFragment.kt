/*
 * Shows a place-schedule screen with four switches and three animated time labels, and keeps them
 * in sync with a PlaceSchedulePresenter. The presenter pushes switch states and times in through
 * the PlacesView overrides, and user edits flow back to it through onCheckedChanged and the
 * time-picker callbacks. The isInitialized flag gates that back-flow. It is raised before
 * reloadSchedules, so states pushed during loading are not echoed back, and
 * setPlacesLoading(false) opens it. A finished schedule is handed to the target fragment through
 * showPlace.
 */
package com.pelrora.mfamily.ui.fragments

import android.app.TimePickerDialog
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import com.carrotrocket.geozilla.R
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.pelrora.mfamily.views.PlacesView
import com.pelrora.mfamily.placeevents.EditSchedulePresenter
import com.pelrora.mfamily.placeevents.PlaceArrivalEvent
import com.pelrora.mfamily.placeevents.PlaceSchedulePresenter
import com.pelrora.mfamily.storage.model.DeviceItem
import com.pelrora.mfamily.storage.model.PlaceItem
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.SwitchImpl
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.DialogButtons
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.StringUtils2
import com.pelrora.mfamily.utils.model.ScheduleSetting
import com.pelrora.mfamily.utils.model.TimeOfDay
import com.view.ids.ViewIds

import org.jetbrains.anko.support.v4.withArguments

/**
 * Serves as both the view that the presenter drives and the listener for its own four switches.
 */
class ScheduleFragment : TitledFragment<PlacesView, PlaceSchedulePresenter>(), CompoundButton.OnCheckedChangeListener, PlacesView {

    companion object {

        const val ARRIVING_MODE = 1
        const val LEAVING_MODE = 2

        const val SCHEDULE_EXTRA = "schedule_extra"
        const val PLACE_ID = "place_id"

        /**
         * Argument keys written by newInstance and read in createPresenter and onCreateView;
         * DEVICE_ITEM_KEY is present only when the four-argument newInstance was used.
         */
        private const val PLACE_KEY = "place"
        private const val USER_ID_KEY = "user_id"
        private const val EDIT_MODE_KEY = "edit_mode"
        private const val DEVICE_ITEM_KEY = "device_item"

        /**
         * Animates only when a current child already shows non-empty text, so the first fill of a
         * label appears without the slide animation. The childCount check comes before the cast so
         * an empty switcher never reaches currentView.
         */
        private fun setTimeText(switcher: TextSwitcher, time: TimeOfDay) {
            val text = buildUnderlinedText(time)

            if (switcher.childCount > 0 && (switcher.currentView as TextView).text.isNotEmpty()) {
                switcher.setText(text)
            } else {
                switcher.setCurrentText(text)
            }
        }

        /**
         * The underline covers the whole string, e.g. a five-character time gets a span from 0 to
         * 5.
         */
        private fun buildUnderlinedText(time: TimeOfDay): Spannable {
            val text = time.toString()
            val string = SpannableString(text)
            string.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return string
        }

        /**
         * Stores no device, so deviceId stays null and the presenter receives a null device id.
         */
        @JvmStatic
        fun newInstance(place: PlaceItem, userId: Long, isEdit: Boolean): ScheduleFragment {
            return ScheduleFragment().withArguments(PLACE_KEY to place, USER_ID_KEY to userId, EDIT_MODE_KEY to isEdit)
        }

        @JvmStatic
        fun newInstance(place: PlaceItem, userId: Long, device: DeviceItem, isEdit: Boolean): ScheduleFragment {
            return ScheduleFragment().withArguments(PLACE_KEY to place, USER_ID_KEY to userId, EDIT_MODE_KEY to isEdit, DEVICE_ITEM_KEY to device)
        }
    }

    /**
     * Kept so setSaveEnabled(true) does not stack a second dialog while one is showing, and so
     * setSaveEnabled(false) can dismiss it.
     */
    private var progressDialog: AutoDismissDialog? = null
    // While set, switch changes are not forwarded to the presenter
    private var isInitialized = false
    /**
     * Filled only in onCreateView, so anything reading deviceId before that sees null.
     */
    private var device: DeviceItem? = null

    /**
     * Edit mode selects EditSchedulePresenter, otherwise PlaceArrivalEvent; both get the system
     * 24-hour setting and deviceId. Arguments and the place must exist, as newInstance guarantees,
     * or the !! operators throw; deviceId is correct only if onCreateView ran first.
     */
    override fun createPresenter(): PlaceSchedulePresenter {
        val place = arguments!!.getParcelable<PlaceItem>(PLACE_KEY)!!
        val userId = arguments!!.getLong(USER_ID_KEY)
        return if (arguments!!.getBoolean(EDIT_MODE_KEY))
            EditSchedulePresenter(place, userId, DateFormat.is24HourFormat(requireContext()), deviceId)
        else
            PlaceArrivalEvent(place, userId, DateFormat.is24HourFormat(requireContext()), deviceId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments
        if (bundle != null) {
            // The device is optional and is read only when its key is present.
            if (bundle.containsKey(DEVICE_ITEM_KEY)) {
                device = bundle.getParcelable(DEVICE_ITEM_KEY)
            }
        }

        return inflater.inflate(R.layout.schedule_configuration_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One factory serves all three switchers; TextSwitcher.setFactory builds its two child
        // TextViews through it, which must happen before any setText call.
        val factory = TimeTextViewFactory(this)
        for (switcher in arrayOf(view.findViewById<TextSwitcher>(ViewIds.noArrivingTimeStart), view.findViewById<TextSwitcher>(ViewIds.noLeavingTimeStart), view.findViewById<TextSwitcher>(ViewIds.noLeavingTimeEnd))) {
            switcher.setFactory(factory)
            switcher.setInAnimation(requireContext(), R.anim.slide_in_top)
            switcher.setOutAnimation(requireContext(), R.anim.slide_out_bottom)
        }
        // All four switches share this fragment as listener and are told apart by id in
        // onCheckedChanged.
        view.findViewById<SwitchImpl>(ViewIds.noArrivingSwitch).setOnCheckedChangeListener(this)
        view.findViewById<SwitchImpl>(ViewIds.noLeavingSwitch).setOnCheckedChangeListener(this)
        view.findViewById<SwitchImpl>(ViewIds.arrivingSwitch).setOnCheckedChangeListener(this)
        view.findViewById<SwitchImpl>(ViewIds.leavingSwitch).setOnCheckedChangeListener(this)

        // Raised before the reload so switch states set while loading are not sent back to the
        // presenter.
        isInitialized = true

        (presenter as PlaceSchedulePresenter).reloadSchedules()
    }

    /**
     * True blocks forwarding of switch changes, and false lets user toggles reach the presenter.
     */
    override fun setPlacesLoading(loading: Boolean) {
        isInitialized = loading
    }

    /**
     * True shows a compact in-progress dialog unless one is already showing; false dismisses the
     * dialog kept from the last show, if any.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        if (enabled) {
            if (progressDialog == null || !progressDialog!!.isShowing) {
                progressDialog = TimedDialogBuilder(requireActivity())
                        .setIconResId(R.drawable.in_progress)
                        .setMessage(getString(R.string.in_progress))
                        .setCompact(true)
                        .build()
                progressDialog!!.show()
            }
        } else if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Hands the resulting schedule to whichever of the two known target fragment types opened this
     * screen; any other target gets nothing.
     */
    override fun showPlace(schedule: ScheduleSetting, place: PlaceItem) {
        val targetFragment = targetFragment
        if (targetFragment is UsersScheduleFragment) {
            targetFragment.onScheduleSettingChanged(schedule, place)
        } else if (targetFragment is LocationAlertsFragment) {
            targetFragment.updatePopularPlaceSchedule(place.networkId, schedule)
        }
    }

    /**
     * Setting isChecked can re-enter onCheckedChanged, which ignores it while isInitialized is
     * true; the same holds for the three setters below.
     */
    override fun setDeleteEnabled(enable: Boolean) {
        val switchView = view!!.findViewById<SwitchImpl>(ViewIds.arrivingSwitch)
        switchView.isChecked = enable
    }

    override fun setMapEnabled(enable: Boolean) {
        val switchView = view!!.findViewById<SwitchImpl>(ViewIds.leavingSwitch)
        switchView.isChecked = enable
    }

    override fun setRefreshing(refreshing: Boolean) {
        val switchView = view!!.findViewById<SwitchImpl>(ViewIds.noArrivingSwitch)
        switchView.isChecked = refreshing
    }

    override fun setEditable(edit: Boolean) {
        val switchView = view!!.findViewById<SwitchImpl>(ViewIds.noLeavingSwitch)
        switchView.isChecked = edit
    }

    /**
     * The start time goes to the no-leaving start label and the end time to the no-leaving end
     * label.
     */
    override fun showPlaceChange(startTime: TimeOfDay, endTime: TimeOfDay) {
        showPlaceRemoved(startTime)
        showPlaceEdit(endTime)
    }

    /**
     * The click listener is replaced on each call, so the picker always opens at the most recently
     * shown time.
     */
    override fun showPlaceItem(time: TimeOfDay) {
        setTimeText(view!!.findViewById(ViewIds.noArrivingTimeStart), time)
        setTimeClickListener(view!!.findViewById(ViewIds.noArrivingTimeStart), time) { (presenter as PlaceSchedulePresenter).setArriveTime(it) }
    }

    override fun showPlaceRemoved(time: TimeOfDay) {
        setTimeText(view!!.findViewById(ViewIds.noLeavingTimeStart), time)
        setTimeClickListener(view!!.findViewById(ViewIds.noLeavingTimeStart), time) { (presenter as PlaceSchedulePresenter).setLeaveStartTime(it) }
    }

    override fun showPlaceEdit(time: TimeOfDay) {
        setTimeText(view!!.findViewById(ViewIds.noLeavingTimeEnd), time)
        setTimeClickListener(view!!.findViewById(ViewIds.noLeavingTimeEnd), time) { (presenter as PlaceSchedulePresenter).setLeaveEndTime(it) }
    }

    override fun showError() {
        // Skipped when the fragment is detached, since requireActivity would throw.
        if (isAdded) AppUtils.showUpgradeDialog(requireActivity(), StringUtils2.getStringWithCount(requireActivity(), R.string.need_upgrade_to_use_schedule), DialogButtons.UPGRADE)
    }

    /**
     * These three overrides only map onto snackbar messages: server error, wrong time and no
     * connection.
     */
    override fun showPlacesEmpty() {
        showMessage(R.string.server_error, NoticeType.ERROR)
    }

    override fun showProgress() {
        showMessage(R.string.wrong_time, NoticeType.WARNING)
    }

    override fun hideProgress() {
        showMessage(R.string.no_internet_connection, NoticeType.WARNING)
    }

    /**
     * Shown for 5000 ms and only while the fragment is visible.
     */
    private fun showMessage(@StringRes messageResId: Int, noticeType: NoticeType) {
        if (isVisible)
            SnackbarHelper.showMessage(requireActivity(), getString(messageResId), 5000, noticeType)
    }

    private val deviceId: String?
        get() = if (device == null) null else device!!.deviceId

    /**
     * Falls back to a generic label when the presenter has no nickname.
     */
    override fun getTitle(): String? {
        return (presenter as PlaceSchedulePresenter).nickname ?: getString(R.string.unknown_user)
    }

    override fun getToolbarConfig(): FlagsBase? {
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .build()
    }

    /**
     * Returns at once while isInitialized is true.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isInitialized)
            return

        // In edit mode the last enabled switch may not be turned off
        if (arguments != null) {
            // When the place has exactly one enabled schedule setting and a switch is turned off,
            // the switch is forced back on. The listener is detached during that so the revert
            // does not re-enter this method, and an error snackbar is shown.
            if (arguments!!.getBoolean(EDIT_MODE_KEY) && (presenter as PlaceSchedulePresenter).place.hasOneEnabledScheduleSetting() && !isChecked) {
                if (button is SwitchImpl) {
                    button.setOnCheckedChangeListener(null)
                    button.setChecked(true, false)
                    button.setOnCheckedChangeListener(this)
                }
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.set_on_at_least_one_switcher), 2500, NoticeType.ERROR)
                return
            }
        }

        // Matches the button id against each switch's id and passes the switch's current checked
        // state to the matching presenter setter; an unmatched or null id does nothing.
        val id = button?.id
        if (id == view?.findViewById<SwitchImpl>(ViewIds.arrivingSwitch)?.id) {
            (presenter as PlaceSchedulePresenter).setArriveEnabled(view!!.findViewById<SwitchImpl>(ViewIds.arrivingSwitch).isChecked)
        } else if (id == view?.findViewById<SwitchImpl>(ViewIds.leavingSwitch)?.id) {
            (presenter as PlaceSchedulePresenter).setLeaveEnabled(view!!.findViewById<SwitchImpl>(ViewIds.leavingSwitch).isChecked)
        } else if (id == view?.findViewById<SwitchImpl>(ViewIds.noArrivingSwitch)?.id) {
            (presenter as PlaceSchedulePresenter).setInWindowEnabled(view!!.findViewById<SwitchImpl>(ViewIds.noArrivingSwitch).isChecked)
        } else if (id == view?.findViewById<SwitchImpl>(ViewIds.noLeavingSwitch)?.id) {
            (presenter as PlaceSchedulePresenter).setOutWindowEnabled(view!!.findViewById<SwitchImpl>(ViewIds.noLeavingSwitch).isChecked)
        }
    }

    /**
     * The picker opens at the shown hour and minute in the same 12/24-hour mode. Picking 7:05
     * calls the listener with TimeOfDay(7, 5, time.is24Hour, true).
     */
    private fun setTimeClickListener(view: View, time: TimeOfDay, listener: (TimeOfDay) -> Unit) {
        view.setOnClickListener {
            TimePickerDialog(requireContext(), R.style.DialogTheme, { _, hourOfDay, minute -> listener(TimeOfDay(hourOfDay, minute, time.is24Hour, true)) }, time.hour, time.minute, time.is24Hour).show()
        }
    }

    /**
     * Holds the fragment instead of a context and asks for it at makeView time; each label uses
     * 20sp text in the general2 color.
     */
    private class TimeTextViewFactory(private val fragment: ScheduleFragment) : ViewSwitcher.ViewFactory {

        override fun makeView(): View {
            return TextView(fragment.requireContext()).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                setTextColor(fragment.requireContext().resources?.getColor(R.color.general2)!!)
            }
        }
    }
}
