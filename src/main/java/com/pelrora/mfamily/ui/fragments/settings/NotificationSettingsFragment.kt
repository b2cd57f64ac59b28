/*
 * Shows two notification toggles, sounds and vibration, whose on/off state is kept in
 * AppPreferences under "SOUNDS_ENABLE" and "VIBRATE_ENABLE". Both keys default to true when they
 * are missing. onCreateView copies each stored value into an icon's selected state and a
 * SwitchImpl, disables the switches, and attaches the click handling to the surrounding rows. Each
 * row listener reads the stored flag, saves its opposite, and mirrors the new value onto the icon
 * and switch. The vibration listener also gives a short vibration when the setting turns on.
 */
package com.pelrora.mfamily.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.SwitchImpl
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.AppUtils

class NotificationSettingsFragment : MvpCompatTitleFragment()
{
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_notification_settings, container, false)
    
        val soundsSwitcher = root.findViewById(R.id.sounds_switcher) as SwitchImpl
        val vibrateSwitcher = root.findViewById(R.id.vibrate_switcher) as SwitchImpl
    
        val soundsIcon = root.findViewById(R.id.sounds_settings_image) as ImageView
        val vibrateIcon = root.findViewById(R.id.vibrate_settings_image) as ImageView
    
        val soundsParent = root.findViewById(R.id.rl_sounds_parent) as RelativeLayout
        val vibrateParent = root.findViewById(R.id.rl_vibrate_parent) as RelativeLayout
    
        // Uses the same keys and default as the listeners, so a key that was never written shows
        // as on here and is switched off by the first tap.
        soundsIcon.setSelected(AppPreferences.getBoolean("SOUNDS_ENABLE", true))
        vibrateIcon.setSelected(AppPreferences.getBoolean("VIBRATE_ENABLE", true))
    
        soundsSwitcher.setChecked(AppPreferences.getBoolean("SOUNDS_ENABLE", true), false)
        vibrateSwitcher.setChecked(AppPreferences.getBoolean("VIBRATE_ENABLE", true), false)
    
        // The switches are disabled. Toggling goes through the row listeners below, which keep the
        // preference, icon and switch together.
        soundsSwitcher.disableSwitch()
        vibrateSwitcher.disableSwitch()
    
        soundsParent.setOnClickListener(SoundsToggleListener(soundsIcon, soundsSwitcher))
        // The vibration listener gets the fragment so it has a context when it vibrates.
        vibrateParent.setOnClickListener(VibrateToggleListener(this, vibrateIcon, vibrateSwitcher))

        return root
    }

    override fun getTitle(): String {
        return AppUtils.getResourceString(R.string.notifications_settings)
    }

    override fun getToolbarConfig(): FlagsBase {
        return ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(AppUtils.getResourceString(R.string.notifications_settings))
                .build()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class SoundsToggleListener constructor(
        soundsIcon: ImageView,
        soundsSwitcher: SwitchImpl
    ): View.OnClickListener {
    
        private val soundsIcon: ImageView;
        private val soundsSwitcher: SwitchImpl
    
        override fun onClick(v: View?) {
            // The new value is the opposite of the stored one. If nothing is stored, the default
            // true makes the first tap save false.
            val isActive = !AppPreferences.getBoolean("SOUNDS_ENABLE", true)
            AppPreferences.setBoolean("SOUNDS_ENABLE", isActive)
        
            soundsIcon.setSelected(isActive)
            soundsSwitcher.setChecked(isActive)
        }
    
        init {
            this.soundsIcon = soundsIcon
            this.soundsSwitcher = soundsSwitcher
        }
    }

    private class VibrateToggleListener constructor(
            fragment: NotificationSettingsFragment,
            vibrateIcon: ImageView,
            vibrateSwitcher: SwitchImpl
    ): View.OnClickListener {
    
        private val fragment: NotificationSettingsFragment;
        private val vibrateIcon: ImageView;
        private val vibrateSwitcher: SwitchImpl
    
        override fun onClick(v: View?) {
            val isActive = !AppPreferences.getBoolean("VIBRATE_ENABLE", true)
            // Vibrates only when vibration is being turned on, and does so before the new value is
            // saved.
            if (isActive) {
                DeviceUtils.vibrate(fragment.context, VIBRATION_LENGTH)
            }
        
            AppPreferences.setBoolean("VIBRATE_ENABLE", isActive)
        
            vibrateIcon.setSelected(isActive)
            // The icon and switch follow the value just saved, so the screen matches the stored
            // preference.
            vibrateSwitcher.setChecked(isActive)
        }
    
        init {
            this.fragment = fragment
            this.vibrateIcon = vibrateIcon
            this.vibrateSwitcher = vibrateSwitcher
        }
    }

    companion object {
        /**
         * Used only by VibrateToggleListener as the length passed to DeviceUtils.vibrate.
         */
        private const val VIBRATION_LENGTH = 400L
    }
}
