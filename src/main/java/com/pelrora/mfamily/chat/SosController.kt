/*
 * Stores SOS contacts and notifications locally and exchanges contacts with the server through
 * SosService. Contact writes go through saveContacts, which emits the saved rows on
 * contactsSubject. Notifications are emitted on notificationSubject only when requested. Sync and
 * delete first push the full resulting contact list to the server, and the local table changes
 * only when that push emits.
 */
package com.pelrora.mfamily.chat

import android.content.Context
import com.pelrora.mfamily.dao.ItemDao
import com.pelrora.mfamily.mapper.SosContactConverter
import com.pelrora.mfamily.network.remote.SosContactRemote
import com.pelrora.mfamily.network.services.ServicesFactory
import com.pelrora.mfamily.network.services.SosService
import com.pelrora.mfamily.storage.AppDatabaseHelper
import com.pelrora.mfamily.storage.model.SosContact
import com.pelrora.mfamily.storage.model.SosNotification
import com.pelrora.mfamily.utils.CrashLogger
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

class SosController(private val context: Context) {

    private val tag = "sosController"

    private val contactsDao: ItemDao<SosContact> =
            AppDatabaseHelper.getInstance().getDao(SosContact::class.java) as ItemDao<SosContact>

    private val notificationsDao: ItemDao<SosNotification> =
            AppDatabaseHelper.getInstance().getDao(SosNotification::class.java) as ItemDao<SosNotification>

    private val contactsSubject: Subject<List<SosContact>, List<SosContact>> = PublishSubject.create()
    private val notificationSubject: Subject<SosNotification, SosNotification> = PublishSubject.create()
    /**
     * Receives each list of contacts removed by removeDeletedContacts.
     */
    private val contactsSyncSubject: Subject<List<SosContact>, List<SosContact>> = PublishSubject.create()

    private val sosService: SosService = ServicesFactory.sosService()

    fun contactsUpdates(): Subject<List<SosContact>, List<SosContact>> = contactsSubject
    fun notificationUpdates(): Subject<SosNotification, SosNotification> = notificationSubject

    private fun saveContacts(list: List<SosContact>): List<SosContact> {
        val result = contactsDao.saveList(list, true)
        contactsSubject.onNext(result)
        return result
    }

    /**
     * defer reads the table at subscription time, not at call time.
     */
    fun loadContactsObservable(): Observable<List<SosContact>> = Observable.defer { Observable.just(contactsDao.all) }

    fun loadContacts(): Observable<List<SosContact>> = loadContactsObservable()

    fun fetchContacts() {
        // The request and the doOnNext save both run on an io thread; errors are only logged.
        sosService.getSosContacts()
                .subscribeOn(Schedulers.io())
                .doOnNext { saveContacts(SosContactConverter.toSosContacts(it)) }
                .subscribe(
                        { /* Do nothing */ },
                        { CrashLogger.logInfo(tag) }
                )
    }

    private fun pushContacts(contacts: List<SosContact>): Observable<Void> {
        return if (!contacts.isEmpty()) {
            sosService.saveSosContacts(SosContactConverter.toSosContactRemotes(contacts))
        } else {
            // An empty list is sent as an empty string instead of a converted list.
            sosService.saveSosContacts("")
        }
    }

    fun syncContacts(sosContacts: List<SosContact>): Observable<List<SosContact>> {
        // The union keeps the stored order and appends the new contacts that are not equal to a
        // stored one. For example, stored [A, B] with [B, C] pushes [A, B, C]. Only sosContacts is
        // saved locally, once for each item the push emits.
        return loadContactsObservable()
                .map { it.union(sosContacts).toList() }
                .flatMap { pushContacts(it) }
                .map { saveContacts(sosContacts) }
    }

    fun deleteContacts(contacts: List<SosContact>): Observable<Unit> {
        // defer runs the blocking removal on the subscriber's thread at subscription time.
        return Observable.defer {
            removeDeletedContacts(contacts)
            Observable.just(Unit)
        }
    }

    private fun removeDeletedContacts(list: List<SosContact>) {
        // Contacts are matched by id. For example, with stored ids 1, 2, 3 and a list holding id
        // 2, the push sends 1 and 3.
        val remainingContacts = contactsDao.all
                .filter { contact -> list.none { it.id == contact.id } }

        pushContacts(remainingContacts)
                .toBlocking()
                .forEach {
                    contactsDao.deleteAll(list)
                    contactsSyncSubject.onNext(list)
                }
    }

    fun addNotification(notification: SosNotification) {
        saveNotification(notification, true)
    }

    fun saveNotification(notification: SosNotification, emit: Boolean) {
        // This shadows the parameter, so the emitted object is the one the dao returns.
        val notification = notificationsDao.saveItem(notification, true)

        if (emit) {
            notificationSubject.onNext(notification)
        }
    }

    fun clear() {
        contactsDao.clearAll()
        notificationsDao.clearAll()
    }

    /**
     * There is no subscribeOn here, so the caller chooses the scheduler.
     */
    fun sendSos(sosContacts: List<SosContactRemote>): Observable<Void> = sosService.sendSos(sosContacts)
}
