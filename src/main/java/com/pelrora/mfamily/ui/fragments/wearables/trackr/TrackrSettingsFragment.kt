/*
 * Shows settings for one tracker device. Two switches show and change its device- and
 * phone-separation alert flags, a row opens the type picker, and a button removes the device after
 * a confirmation dialog. The header icon and title come from the tracker's type and are refreshed
 * when the view is created and each time the fragment is shown again after being hidden. Removing
 * the device disconnects it through the interactor, stores whether any device is still connected,
 * broadcasts the device address and returns to the family screen.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.analytics.Prefs
import com.pelrora.mfamily.ui.AnalyticsEvent
import com.pelrora.mfamily.utils.BranchUtils
import com.pelrora.mfamily.utils.Logger
import rx.functions.Action1

class TrackrSettingsFragment : BaseTrackrInfoFragment() {

    override fun getTitle(): String = getString(R.string.item_settings)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater!!.inflate(R.layout.trackr_settings_fragment, container, false)

        val deviceSeparationAlertSwitcher = root.findViewById<View>(R.id.switcher_device) as SwitchCompat
        val phoneSeparationAlertSwitcher = root.findViewById<View>(R.id.switcher_phone) as SwitchCompat
        val changeTypeButton = root.findViewById<View>(R.id.rl_change_type)

        // The initial states are set before the listeners are attached, so loading the current
        // flags does not send them back to the interactor.
        deviceSeparationAlertSwitcher.isChecked = trackrItem.isDeviceSeparationAlert()
        phoneSeparationAlertSwitcher.isChecked = trackrItem.isPhoneSeparationAlert()

        deviceSeparationAlertSwitcher.setOnCheckedChangeListener { buttonView, isChecked -> setDeviceSeparationAlert(isChecked) }
        phoneSeparationAlertSwitcher.setOnCheckedChangeListener { buttonView, isChecked -> setPhoneSeparationAlert(isChecked) }

        changeTypeButton.setOnClickListener { openTypeFragment() }
        root.findViewById<View>(R.id.btn_remove_device).setOnClickListener { showDisconnectConfirm() }

        updateHeader(root)
        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // After onDestroyView the view is null, and updateHeader then does nothing.
            updateHeader(view)
        }
    }

    private fun updateHeader(view: View?) {
        if (view != null) {
            val typeIv = view.findViewById<View>(R.id.iv_trackr_type) as ImageView
            val nameTv = view.findViewById<View>(R.id.tv_trackr_name) as TextView

            // The tracker item is read once into a local and used for both the icon and the title.
            val trackrItem = trackrItem

            typeIv.setImageResource(trackrItem.getType().getIconRes())
            nameTv.setText(trackrItem.getType().getTitle())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showDisconnectConfirm() {
        val activity = activity
        if (activity != null) {
            BranchUtils.showDialog(activity, object : MaterialDialog.SingleButtonCallback {
                override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                    // The disconnect starts only when the dialog calls back, never straight from
                    // the button click.
                    disconnectDevice()
                }
            })
        }
    }

    private fun disconnectDevice() {
        // The emitted flag tells whether connected devices remain, and it is saved before the
        // broadcast. On error the second action only logs, so no broadcast or navigation happens.
        interactor().disconnect(deviceAddress)
                .subscribe(Action1<Boolean> { hasConnectedDevices ->
                    Prefs.putBoolean("HAS_CONNECTED_TRACKR", hasConnectedDevices)
                    // Asks the tracking side to drop the connection to this device
                    val intent = Intent("com.pelrora.mfamily.trackr.action.DISCONNECT_DEVICE")
                    intent.putExtra("com.pelrora.mfamily.trackr.extra.DEVICE_ADDRESS", deviceAddress)
                    hostActivity.sendBroadcast(intent)
                    navigator.openScreen(AnalyticsEvent.MY_FAMILY, true)
                }, ClassNameLogSubscriber)
    }

    private fun setDeviceSeparationAlert(isChecked: Boolean) {
        val deviceAddress = deviceAddress
        // With no address, nothing is written, but the switch still shows its new position.
        if (deviceAddress != null) {
            interactor().setDeviceSeparationAlert(deviceAddress, isChecked)
        }
    }

    private fun setPhoneSeparationAlert(isChecked: Boolean) {
        val deviceAddress = deviceAddress
        if (deviceAddress != null) {
            interactor().setPhoneSeparationAlert(deviceAddress, isChecked)
        }
    }

    private fun openTypeFragment() {
        val typeTrackrFragment = TypeTrackrFragment.newInstance(deviceAddress, false)
        navigator.openFragment(typeTrackrFragment)
    }

    private object ClassNameLogSubscriber : Action1<Throwable> {
        override fun call(t: Throwable?) {
            // The log call receives only the fragment's class name. The throwable itself is not
            // passed on.
            val tag = TrackrSettingsFragment::class.java.name
            Logger.log(tag)
        }
    }
}
