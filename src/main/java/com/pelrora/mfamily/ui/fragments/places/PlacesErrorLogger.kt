/*
 * Handles failed server place loads by logging only the fragment's tag at info level.
 */
package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.utils.CrashLogger

import rx.functions.Action1

internal object PlacesErrorLogger : Action1<Throwable?> {
  override fun call(p1: Throwable?) {
    CrashLogger.logInfo(UserMostVisitedPlacesFragment.LOG_TAG)
  }
}
