/*
 * Top-level helpers, exposed to Java as AppUiUtilsKt, for showing snackbar notices from fragments,
 * formatting a Location as text, setting a view's height and building a country list from a raw
 * JSON resource. Each notice helper first checks isAdded, so a call from a detached fragment does
 * nothing.
 */
@file:JvmName("AppUiUtilsKt")

package com.pelrora.mfamily.utils

import android.content.Context
import android.location.Location
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.View
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.adapters.listitem.Country
import java.io.InputStreamReader
import java.util.Locale
import org.json.JSONException

/**
 * Passes a duration argument of 5000, twice the value used by showError and showWarning.
 */
fun Fragment.showMessage(@StringRes msgId: Int, type: NoticeType) {
    if (isAdded)
        SnackbarHelper.showNotice(activity, getString(msgId), 5000, type)
}

fun showError(fragment: Fragment, @StringRes msgId: Int) {
    if (fragment.isAdded)
        SnackbarHelper.showNotice(fragment.activity, fragment.getString(msgId), 2500, NoticeType.ERROR)
}

fun showWarning(fragment: Fragment, @StringRes msgId: Int) {
    if (fragment.isAdded)
        SnackbarHelper.showNotice(fragment.activity, fragment.getString(msgId), 2500, NoticeType.WARNING)
}

/**
 * A null receiver yields the fixed text "Location = null", so this can be called on any nullable
 * location.
 */
fun Location?.locationToString(): String {
    var locationString: String = "Location = null"
    if (this != null) {
        locationString = "Location {lat = ${this.latitude}, lng = ${this.longitude}, acc = ${this.accuracy}" +
                ", provider = ${this.provider}" +
                ", time = ${DateUtils.formatDateTime((this.time / 1000).toInt())}" +
                ", extras = ${this.extras?.toString()}}"
    }
    return locationString
}

fun Int.formatDateTime(): String = DateUtils.formatDateTime(this)

/**
 * Assumes the view already has layout params; reassigning them makes the view request a new
 * layout.
 */
fun View.setViewHeight(height: Int) {
    val layoutParams = this.layoutParams
    layoutParams.height = height
    this.layoutParams = layoutParams
}

/**
 * Reads the whole raw JSON file into memory. Each top-level key is a country code, and its string
 * value becomes the third Country argument.
 */
fun Context.loadCountries(isAllLanguages: Boolean): ArrayList<Country> {
    val countriesJsonFile = resources.openRawResource(R.raw.countries_number_codes)
    val countriesJsonString = InputStreamReader(countriesJsonFile, Charsets.UTF_8).readText()
    val jsonObject = SafeJSONObject(countriesJsonString)
    val result = ArrayList<Country>()

    val localized = resources.getBoolean(R.bool.localized)
    // The device locale is used when all languages are wanted or the localized resource flag is
    // set; otherwise names come out in US English.
    var locale = if (isAllLanguages || localized) resources.configuration.locale else Locale.US
    val language = locale.language
    for (countryCode in jsonObject.keys()) {
        try {
            // Key "DE" with Locale.US gives "Germany". Lowercasing with Locale.ENGLISH keeps the
            // code independent of the device language.
            result.add(Country(if (isAllLanguages) {
                Locale(language, countryCode).displayCountry
            } else {
                Locale(language, countryCode).getDisplayCountry(locale)
            }, countryCode.toLowerCase(Locale.ENGLISH), jsonObject.getString(countryCode)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return result
}
