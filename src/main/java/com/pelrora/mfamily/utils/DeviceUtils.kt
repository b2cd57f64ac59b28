/*
 * A singleton of device helpers: screen and bar sizes, unit conversion, locale checks, phone and
 * navigation intents, vibration, a Play Services check and build description strings. Screen size,
 * navigation bar presence and the status bar height used by getUsableHeight are computed on first
 * use and cached in the object for the life of the process, so later calls ignore the context
 * passed in. Several helpers reach hidden platform methods through reflection and fall back to 0,
 * false or null when those calls throw. getDeviceInfo joins build fields with those property
 * checks into a single line.
 */
package com.pelrora.mfamily.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Display
import android.view.WindowManager
import com.carrotrocket.geozilla.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pelrora.mfamily.storage.model.LocationItem
import java.util.Locale

object DeviceUtils {
    /**
     * These caches are null until first computed and are never reset, so the size from the first
     * call is returned even after the display changes.
     */
    private var screenSizeCache: Point? = null
    private var hasNavigationBarCache: Boolean? = null
    private var statusBarHeightCache: Int? = null

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        if (screenSizeCache == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            screenSizeCache = Point()
            // getSize fills the Point in place with the display width and height in pixels.
            display.getSize(screenSizeCache)
        }
        return screenSizeCache!!
    }

    @JvmStatic
    fun getScreenHeight(activity: Activity): Int = getScreenSize(activity).y

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the platform's status_bar_height dimension by name; a resource id of 0 means it
        // doesn't exist, and then 0 is returned. Unlike getUsableHeight, this value isn't cached.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Screen height minus toolbar height minus status bar height, where the status bar counts only
     * when hasNavigationBar is false, e.g. 1920 - 168 - 72 = 1680.
     */
    @JvmStatic
    fun getUsableHeight(context: Context): Int {
        var result = getScreenSize(context).y
        result -= context.resources.getDimensionPixelSize(R.dimen.tool_bar_height)
        if (statusBarHeightCache == null) {
            // Cached as 0 first, so devices with a navigation bar or without the resource keep 0
            // and skip the lookup on later calls.
            statusBarHeightCache = 0
            if (!hasNavigationBar(context)) {
                val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resId > 0) statusBarHeightCache = context.resources.getDimensionPixelSize(resId)
            }
        }
        return result - statusBarHeightCache!!
    }

    /**
     * Compares the raw display height from a hidden getRawHeight method with the height from
     * getScreenSize, and any positive difference counts as a navigation bar. If the reflective
     * call fails, realHeight is 0 and the cached result is false.
     */
    private fun hasNavigationBar(context: Context): Boolean {
        if (hasNavigationBarCache == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            var realHeight: Int
            try {
                @Suppress("INACCESSIBLE_TYPE")
                val method = Display::class.java.getMethod("getRawHeight")
                realHeight = method.invoke(display) as Int
            } catch (ignored: Exception) {
                realHeight = 0
            }
            hasNavigationBarCache = realHeight - getScreenSize(context).y > 0
        }
        return hasNavigationBarCache!!
    }

    @JvmStatic
    val Context.locale: Locale
        get() = resources.configuration.locale


    /**
     * Only three country codes of the current locale count as imperial; the SIM country is not
     * consulted.
     */
    @JvmStatic
    fun Context.isImperialCountry(): Boolean {
        val country = locale.country
        return country == "US" || country == "LR" || country == "MM"
    }

    /**
     * Scales by the screen density and rounds to the nearest pixel, e.g. 16 dp at density 2.75
     * gives 44.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context?.resources?.displayMetrics))
    }

    /**
     * Places the call directly only when CALL_PHONE is granted; otherwise it returns silently
     * without asking for the permission. A null number gives a bare tel: URI.
     */
    @JvmStatic
    fun callPhone(activity: Activity, phoneNumber: String?) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:${phoneNumber ?: ""}")
            activity.startActivity(intent)
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no permission.
     */
    @JvmStatic
    fun dialPhone(activity: Activity, phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${phoneNumber ?: ""}")
        activity.startActivity(intent)
    }

    /**
     * If no installed activity can handle the google.navigation URI, an error notice is shown and
     * startActivity is not called.
     */
    @JvmStatic
    fun Activity.openNavigation(location: LocationItem) {
        val locationLatitude = location.latitude
        val locationLongitude = location.longitude
        val gmmIntentUri = Uri.parse("google.navigation:q=$locationLatitude,$locationLongitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

        if (mapIntent.resolveActivity(packageManager) != null) {
            startActivity(mapIntent)
        } else {
            SnackbarHelper.showNotice(this, getString(R.string.google_maps_app_is_not_installed), 5000, NoticeType.ERROR)
        }
    }

    /**
     * Only checks whether Build declares a public hasSmartBar method, without invoking it.
     * getMethod throws when the method is absent, and the catch turns that into false.
     */
    private fun hasSmartBar(): Boolean {
        return try {
            val method = Build::class.java.getMethod("hasSmartBar")
            method != null
        } catch (e: Exception) {
            false
        }
    }

    private const val systemPropertyMIUIVersionName = "ro.miui.ui.version.name"

    /**
     * getSystemProperty returns null when its lookup fails, and TextUtils.isEmpty catches that
     * null before the !! is reached.
     */
    @JvmStatic
    fun isMiui(): Boolean {
        var result = false
        val versionName = getSystemProperty(systemPropertyMIUIVersionName)
        if (!TextUtils.isEmpty(versionName) && versionName!!.contains("V")) {
            result = true
        }
        return result
    }

    /**
     * Parses what follows the first "V", e.g. "V12" gives 12; a missing V or any suffix that isn't
     * a plain integer leaves -1.
     */
    private fun getMiuiVersion(): Int {
        var version = -1
        val versionName = getSystemProperty(systemPropertyMIUIVersionName)
        if (versionName != null && versionName.contains("V")) {
            val index = versionName.indexOf("V") + 1
            if (index < versionName.length) {
                val subsctring = versionName.substring(index)
                try {
                    version = Integer.parseInt(subsctring)
                } catch (e: NumberFormatException) {
                }

            }
        }
        return version
    }

    /**
     * Calls the hidden SystemProperties.get(String, String) by reflection with a null default; any
     * failure, including a missing class or method, is swallowed and yields null.
     */
    private fun getSystemProperty(propName: String): String? {
        var line: String? = null
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val method = systemProperties.getDeclaredMethod("get", *arrayOf<Class<*>>(String::class.java, String::class.java))
            if (method != null) line = method.invoke(systemProperties, propName, null) as String?
        } catch (ex: Throwable) {
        }

        return line
    }

    fun vibrate(context: Context?, milliseconds: Long) {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(milliseconds)
    }

    @JvmStatic
    fun isGooglePlayAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Tries the SIM country, then the locale country, then the fixed fallback "SG". The SIM value
     * is typically lowercase while the locale country is uppercase, so callers can see either
     * case.
     */
    @JvmStatic
    fun getCountryCode(context: Context): String {
        var result = ""
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (manager != null) {
            result = manager.simCountryIso
        }
        if (TextUtils.isEmpty(result)) {
            result = context.resources.configuration.locale.country
        }
        if (TextUtils.isEmpty(result)) {
            result = "SG"
        }
        return result
    }

    /**
     * Manufacturer and model are joined with no separator.
     */
    @JvmStatic
    fun getDeviceName() = Build.MANUFACTURER + Build.MODEL

    @JvmStatic
    fun getAndroidVersion() = "android ${Build.VERSION.SDK_INT} ${Build.DISPLAY}"

    /**
     * The EMUI entry only tests whether its system property is present and non-empty.
     */
    @JvmStatic
    fun getDeviceInfo(): String {
        return "Device = ${Build.DEVICE}" +
                ", DeviceModel = ${Build.MODEL}" +
                ", Product = ${Build.PRODUCT}" +
                ", Display = ${Build.DISPLAY}" +
                ", Board = ${Build.BOARD}" +
                ", BootLoader = ${Build.BOOTLOADER}" +
                ", Hardware = ${Build.HARDWARE}" +
                ", Manufacturer = ${Build.MANUFACTURER}" +
                ", SDK version = ${Build.VERSION.SDK_INT}" +
                ", Build.VERSION.RELEASE = ${Build.VERSION.RELEASE}" +
                ", isEMUI = ${!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))}" +
                ", isMIUI = ${isMiui()}" +
                ", isFlyme = ${hasSmartBar()}" +
                ", MIUIVersion = ${getMiuiVersion()}"
    }
}
