// Stands in for Anko (anko-support-v4-commons): org.jetbrains.anko.support.v4.withArguments, which puts
// the pairs into a Bundle (as Anko's bundleOf does) and sets it as the fragment's arguments.
@file:JvmName("SupportKt")

package org.jetbrains.anko.support.v4

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import java.io.Serializable

fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            is Bundle -> bundle.putBundle(key, value)
            else -> throw IllegalArgumentException("Unsupported bundle component (${value.javaClass})")
        }
    }
    arguments = bundle
    return this
}
