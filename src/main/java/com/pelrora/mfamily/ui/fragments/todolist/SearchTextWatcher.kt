/*
 * Debounces remote place searches as the address text changes and filters the local list right
 * away.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

class SearchTextWatcher(val fragment: LocationReminderFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // ignore
    }

    override fun onTextChanged(query: CharSequence, start: Int, before: Int, count: Int) {
        // Both pending searches are cancelled on every change, so only the last change within
        // searchDelayMillis starts a search.
        fragment.handler.removeCallbacks(fragment.startPlacesSearchRunnable)
        fragment.handler.removeCallbacks(fragment.likelihoodPlacesRunnable)
        // With the panel closed, a change only cancels. Empty text filters the list but schedules
        // no remote search.
        if (fragment.isSearchShown) {
            fragment.searchAdapter?.filter(query)
            if (!TextUtils.isEmpty(query)) {
                fragment.handler.postDelayed(fragment.startPlacesSearchRunnable, LocationReminderFragment.searchDelayMillis)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // ignore
    }
}
