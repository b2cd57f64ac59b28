package com.pelrora.mfamily.ui.fragments.todolist

import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.utils.showWarning

class LikelihoodSearchErrorRunnable(val outer: LikelihoodSearchRunnable) : Runnable {
    override fun run() {
        // The fragment may have been detached since this was posted.
        if (outer.fragment.isAdded) {
            outer.fragment.showWarning(R.string.no_internet_connection)
        }
    }
}
