package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.utils.CrashLogger

import rx.functions.Action1

internal object PlacesSavedLogger : Action1<Any?> {
  override fun call(places: Any?) {
    // Expects the saved result to be a list; it logs only how many were saved.
    CrashLogger.logDebug(UserMostVisitedPlacesFragment.LOG_TAG, "${(places as List<*>).size} places were saved")
  }
}
