/*
 * Shows a no-internet warning for the outer runnable's fragment, but only while that fragment is
 * still added.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.utils.showWarning

class LikelihoodSearchErrorRunnable(val outer: LikelihoodSearchRunnable) : Runnable {
    override fun run() {
        if (outer.fragment.isAdded) {
            showWarning(outer.fragment, R.string.no_internet_connection)
        }
    }
}
