/*
 * Error handler for the contact list stream; it passes only the log tag to CrashLogger.logInfo.
 */
package com.pelrora.mfamily.ui.fragments.settings

import com.pelrora.mfamily.utils.CrashLogger
import rx.functions.Action1

object LogErrorAction : Action1<Throwable> {
    override fun call(t: Throwable) {
        t.message
        CrashLogger.logInfo(AddSosContactsFragment.LOG_TAG)
    }
}
