package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.utils.CrashLogger

import rx.functions.Action1

internal object PlacesSavedLogger : Action1<Any?> {
  override fun call(places: Any?) {
    // Only the tag is logged; the saved places themselves are not passed on.
    CrashLogger.logDebug(UserMostVisitedPlacesFragment.LOG_TAG)
  }
}
