/*
 * Takes the zipped pair from the non-owner branch. The places go into the adapter and the users
 * set is copied into a list for it. The empty state is updated only after both, so it reflects the
 * new item count.
 */
package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.storage.model.PlaceItem
import com.pelrora.mfamily.storage.model.UserItem

import rx.functions.Action1

internal class PopularPlacePairConsumer(private val fragment: UserMostVisitedPlacesFragment) : Action1<Any?> {
  override fun call(placeStringPair: Any?) {
    placeStringPair as Pair<List<PlaceItem>, Set<UserItem>>
    fragment.placesAdapter.updatePlaces(placeStringPair.first)
    fragment.placesAdapter.setUsers(ArrayList(placeStringPair.second))
    fragment.updateEmptyState()
  }
}
