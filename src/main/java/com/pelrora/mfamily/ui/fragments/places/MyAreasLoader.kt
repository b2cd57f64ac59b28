/*
 * Wraps, at subscription time, the owned areas from the fragment's area manager that were
 * generated from popular places, as one list.
 */
package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.storage.model.AreaItem

import rx.Observable
import rx.functions.Func0

internal class MyAreasLoader(private val fragment: UserMostVisitedPlacesFragment) : Func0<Observable<List<AreaItem>>> {
  override fun call(): Observable<List<AreaItem>> = Observable.just(fragment.areaManager.ownedAreas.filter { it.isGeneratedFromPopularPlace })
}
