/*
 * Builds the list of circle members other than the owner as Contact objects. On each subscription
 * it reads the circle user ids from the fragment's circleController, removes the owner's network
 * id, looks the users up and maps each one to a Contact marked as a circle member, with a hex from
 * ContactSync. It emits that single list, unless already unsubscribed, and then completes.
 */
package com.pelrora.mfamily.ui.fragments.settings

import com.pelrora.mfamily.chat.ContactSync
import com.pelrora.mfamily.storage.model.Contact
import com.pelrora.mfamily.storage.model.UserItem
import rx.Observable
import rx.functions.Func0

class CircleUsersCallable(private val fragment: AddSosContactsFragment) : Func0<Observable<List<Contact>>> {

    override fun call(): Observable<List<Contact>> = Observable.create(Observable.OnSubscribe<List<Contact>> { subscriber ->
        val ids = fragment.circleController.circleUserIds
        ids.remove(fragment.controller.owner.networkId)
        val userItems: List<UserItem> = fragment.controller.findUsers(ids)
        if (!subscriber.isUnsubscribed) {
            subscriber.onNext(userItems.map { Contact(it.networkId, it.nickname, it.phone, it.email, it.photoFileName, true,
                    ContactSync.getContactHex(it.email, it.phone, it.networkId)) })
        }
        subscriber.onCompleted()
    })
}
