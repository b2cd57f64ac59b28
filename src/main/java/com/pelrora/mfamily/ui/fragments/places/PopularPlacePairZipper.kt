/*
 * Combines the non-owner branch's places list and users set into one Pair for its consumer,
 * casting each without rejecting null.
 */
package com.pelrora.mfamily.ui.fragments.places

import com.pelrora.mfamily.storage.model.PlaceItem
import com.pelrora.mfamily.storage.model.UserItem

import rx.functions.Func2

internal object PopularPlacePairZipper : Func2<Any?, Any?, Any?> {
  override fun call(placeList: Any?, usersList: Any?): Any {
    return Pair(placeList as List<PlaceItem>?, usersList as Set<UserItem>?)
  }
}
