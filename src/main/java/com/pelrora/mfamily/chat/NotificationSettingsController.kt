/*
 * Keeps notification settings in a local table and syncs them with the server through Rx
 * observables. Every write goes through saveInDb, which saves the rows and pushes the list into a
 * PublishSubject so that observers re-read the table. Local edits are flagged as updated and not
 * synced on the database thread. syncUpdatedItems then reads the rows the dao reports as pending,
 * marks them as syncing and hands them to pushToNetwork. The server's answer sets the flags again
 * and saves once more.
 */
package com.pelrora.mfamily.chat

import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.dao.ItemDao
import com.pelrora.mfamily.mapper.NotificationSettingConverter
import com.pelrora.mfamily.network.services.ServicesFactory
import com.pelrora.mfamily.storage.AppDatabaseHelper
import com.pelrora.mfamily.storage.model.NotificationSettingItem
import com.pelrora.mfamily.utils.CrashLogger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

class NotificationSettingsController {

    companion object {
        private val logTag = this::class.java.declaringClass.simpleName
    }

    private val dao = AppDatabaseHelper.getInstance()
            .getDao(NotificationSettingItem::class.java) as ItemDao<NotificationSettingItem>

    /**
     * A PublishSubject holds no value, so subscribers only see saves made after they subscribe;
     * its payload is ignored downstream.
     */
    private val updatesSubject: Subject<List<NotificationSettingItem>, List<NotificationSettingItem>> = PublishSubject.create()

    fun clear() {
        dao.clearAll()
    }

    fun loadFromNetwork(): Observable<List<NotificationSettingItem>> {
        return ServicesFactory.notificationSettings().loadAll()
                .map { saveInDb(NotificationSettingConverter.toNotificationSettings(it)) }
    }

    fun loadFromDb(): Observable<List<NotificationSettingItem>> {
        // defer postpones the read until subscription, so each subscriber gets the table as it is
        // at that moment, not when the method was called.
        return Observable.defer { Observable.just(dao.all) }
    }

    /**
     * The stored settings, and again all of them after each save.
     */
    fun observeNotificationSettings(): Observable<List<NotificationSettingItem>> {
        // The map runs synchronously on whatever thread called saveInDb, so each re-read happens
        // on that thread.
        return loadFromDb().concatWith(updatesSubject.map { dao.all })
    }

    /**
     * Settings changed on this device: stored as updated and not synced, then sent to the server.
     */
    fun saveNotificationSettings(settings: List<NotificationSettingItem>) {
        DatabaseThread.post {
            settings.forEach {
                it.isSynced = false
                it.setUpdated(true)
            }
            // The save has to come before syncUpdatedItems so that the edited rows are in the
            // table when the pending query runs.
            saveInDb(settings)
            syncUpdatedItems()
        }
    }

    fun saveSynced(settings: List<NotificationSettingItem>) {
        settings.forEach {
            it.isSynced = true
        }

        saveInDb(settings)
    }

    private fun saveInDb(list: List<NotificationSettingItem>): List<NotificationSettingItem> {
        // Callers get the dao's result, but the subject receives the input list.
        val result = dao.saveList(list, true)
        updatesSubject.onNext(list)

        return result
    }

    fun syncUpdatedItems() {
        // There is no subscribeOn, so the pending read and the syncing save run on the caller's
        // thread; only pushToNetwork is moved to the database thread's looper.
        Observable.defer { Observable.defer { Observable.just(dao.pendingSync) } }
                .flatMap {
                    it.forEach {
                        // The syncing flag is saved before the request is sent, so the table shows
                        // these rows as in flight.
                        it.isSyncing = true
                        CrashLogger.logDebug(logTag)
                    }
                    Observable.defer { Observable.just(saveInDb(it)) }
                }
                .observeOn(AndroidSchedulers.from(DatabaseThread.looper))
                .subscribe({ pushToNetwork(it) }, { CrashLogger.logInfo(logTag) })
    }

    fun pushToNetwork(settings: List<NotificationSettingItem>) {
        if (settings.isEmpty()) {
            return
        }

        // Both callbacks run on the io thread, because there is no observeOn, so their saves and
        // subject emissions happen there.
        ServicesFactory.notificationSettings().update(NotificationSettingConverter.toRemoteSettings(settings))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            settings.forEach {
                                it.isSyncing = false
                                it.isSynced = true
                                it.setUpdated(false)
                                CrashLogger.logDebug(logTag)
                            }

                            saveInDb(settings)
                        },
                        {
                            // On failure isSynced keeps its previous value and updated is set
                            // again, so the rows stay flagged for a later sync.
                            settings.forEach {
                                it.isSyncing = false
                                it.setUpdated(true)
                                CrashLogger.logDebug(logTag)
                            }

                            saveInDb(settings)
                        }
                )
    }
}
