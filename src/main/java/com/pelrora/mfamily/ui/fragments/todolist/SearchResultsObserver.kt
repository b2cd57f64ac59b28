/*
 * On each full data change, shows either the results list or the no-results view, depending on
 * whether the adapter has items.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.support.v7.widget.RecyclerView
import android.view.View

class SearchResultsObserver(val fragment: LocationReminderFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        val adapter = fragment.searchAdapter
        // searchAdapter must be set before changes arrive, or the !! throws.
        if (adapter!!.items.isEmpty()) {
            fragment.noSearchResultFound.visibility = View.VISIBLE
            fragment.searchResults.visibility = View.GONE
        } else {
            fragment.noSearchResultFound.visibility = View.GONE
            fragment.searchResults.visibility = View.VISIBLE
        }
        super.onChanged()
    }
}
