/*
 * Narrows an emitted list of popular places to those whose userId matches the fragment user's
 * network id, then shows them in the adapter.
 */
package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.storage.model.PopularPlace

import rx.functions.Action1

internal class OwnPlacesFilter(private val fragment: UserMostVisitedPlacesFragment) : Action1<Any?> {
  override fun call(popularPlaces: Any?) {
    popularPlaces as List<PopularPlace>
    fragment.placesAdapter.updatePlaces(popularPlaces.filter { it.userId == fragment.user.networkId })
  }
}
