/*
 * Error callback for ContactsFragment's contact loading that records an info entry through
 * CrashLogger under AddSosContactsFragment's log tag.
 */
package com.pelrora.mfamily.ui.fragments

import com.pelrora.mfamily.ui.fragments.settings.AddSosContactsFragment
import com.pelrora.mfamily.utils.CrashLogger
import rx.functions.Action1

internal object ContactsLoadErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        CrashLogger.logInfo(AddSosContactsFragment.LOG_TAG)
    }
}
