/*
 * Keeps a local store of popular places in step with the server and keeps device geofences in line
 * with what is stored. Server responses are converted to PopularPlace objects, saved through
 * savePlacesObservable, and then merged by mergePlaces, which marks missing places DELETED and
 * removes or adds geofences. Each save pushes the merged list to placesSubject. Network calls run
 * on the io scheduler, and most database work is moved onto the DatabaseThread looper. The
 * companion object holds a selected place that is shared by every instance, and the time of the
 * last successful sync.
 */
package com.pelrora.mfamily.chat

import android.os.Bundle
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.dao.ItemDao
import com.pelrora.mfamily.mapper.PlaceConverter
import com.pelrora.mfamily.network.services.ApiServices
import com.pelrora.mfamily.network.services.PopularPlacesService
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.storage.AppDatabaseHelper
import com.pelrora.mfamily.storage.model.PopularPlace
import com.pelrora.mfamily.storage.model.PopularPlace.Status.NEW
import com.pelrora.mfamily.storage.model.PopularPlace.Status.SHARED
import com.pelrora.mfamily.utils.CrashLogger
import com.pelrora.mfamily.utils.GeofenceHelper
import com.pelrora.mfamily.utils.model.ScheduleAction
import com.pelrora.mfamily.utils.model.ScheduleSetting
import timber.log.Timber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

class PopularPlacesManager {
    private val dao: ItemDao<PopularPlace> = AppDatabaseHelper.getInstance().getDao(PopularPlace::class.java) as ItemDao<PopularPlace>
    /**
     * A PublishSubject does not replay, so only observers already subscribed when a save finishes
     * receive that merged list.
     */
    val placesSubject: Subject<List<PopularPlace>, List<PopularPlace>> = PublishSubject.create<List<PopularPlace>>()
    val popularPlacesService: PopularPlacesService = ApiServices.getPopularPlacesService()
    val userController: UserManager = ControllersProvider.getInstance().userController

    fun clearOwnPlaces() {
        // The geofence request ids are read before clearAll, because the owner lookup would return
        // nothing once the DAO is empty.
        GeofenceHelper.removeGeofences(GeofenceHelper.getPopularPlaceRequestIds(getPlacesForUser(userController.owner.networkId)))
        dao.clearAll()
    }

    fun getPlaceById(id: Long): PopularPlace? = dao.getByNetworkId(id)

    /**
     * With a null userId every stored place is returned, whichever user it belongs to.
     */
    fun getPlacesForUser(userId: Long? = null): List<PopularPlace> = if (userId != null) dao.getByUserId(userId) else dao.all

    fun getPopularPlaces(placeId: Long, userId: Long): List<PopularPlace> = dao.queryByUserAndField("place_id", placeId, null, false, userId)

    fun getOwnNewAndSharedPlaces(): List<PopularPlace> = getPlacesForUser(userController.owner.networkId).filter {
        it.status == PopularPlace.Status.NEW || it.status == PopularPlace.Status.SHARED
    }

    /**
     * Defer puts off the database read until subscription, so each subscriber gets a fresh list of
     * non-deleted places whose isOwner flag is false.
     */
    fun getOwnedPlacesObservable(): Observable<List<PopularPlace>> = Observable.defer { Observable.just(getPlacesForUser().filter { it.status != PopularPlace.Status.DELETED && !it.isOwner }) }

    fun getNonDeletedPlacesObservable(userId: Long): Observable<List<PopularPlace>> = Observable.defer { Observable.just(getPlacesForUser(userId).filter { it.status != PopularPlace.Status.DELETED }) }

    /**
     * Passing true makes mergePlaces mark this user's local places that are absent from the
     * response as DELETED; doOnError only logs, and the error still reaches the subscriber.
     */
    fun loadPopularPlacesFromServer(userId: Long?): Observable<List<PopularPlace>> = popularPlacesService.getPopularPlaces(userId)
            .map { popularPlaceRemotes -> PlaceConverter.toPopularPlaces(popularPlaceRemotes) }
            .flatMap { placesRemote -> savePlacesObservable(placesRemote,
                    userId,
                    true) }
            .doOnError { ex -> Timber.e(ex, "Cannot load popular places") }
            .subscribeOn(Schedulers.io())

    /**
     * syncPlaces only starts an asynchronous chain, so this returns after clearing and before any
     * server data is saved.
     */
    fun refreshPlaces() {
        clearOwnPlaces()
        syncPlaces()
    }

    /**
     * Loads popular places from the server and saves them locally
     */
    fun syncPlaces() {
        // observeOn moves conversion and saving onto the DatabaseThread looper after the
        // io-scheduled request; false keeps local places the server did not return.
        Observable.defer { popularPlacesService.getPopularPlaces(null) }
                .observeOn(AndroidSchedulers.from(DatabaseThread.looper))
                .map { popularPlaceRemotes -> PlaceConverter.toPopularPlaces(popularPlaceRemotes) }
                .flatMap { placesRemote -> savePlacesObservable(placesRemote,
                        userController.owner.networkId,
                        false) }
                .subscribeOn(Schedulers.io())
                .subscribe({ places ->
                    saveLastSyncTime()
                    StringBuilder().append(places.size).append(" places were saved")
                    CrashLogger.logDebug(TAG)
                }, { CrashLogger.logInfo(TAG) })
    }

    /**
     * Defer makes the save run at subscription time on whichever thread the chain is on, not when
     * the observable is built.
     */
    fun savePlacesObservable(placesRemote: List<PopularPlace>, userId: Long?, needDeleteMissingPlaces: Boolean): Observable<List<PopularPlace>> =
            Observable.defer { Observable.just(savePlacesForUser(placesRemote, userId, needDeleteMissingPlaces)) }

    private fun savePlacesForUser(placesRemote: List<PopularPlace>, userId: Long?, needDeleteMissingPlaces: Boolean): List<PopularPlace> {
        // The existing places are read before saving, because mergePlaces needs the old state both
        // for deletion and for working out which geofences are new.
        val places = getPlacesForUser(userId)
        //if places is already exists on server we have to get local schedule settings
        for (placeRemote in placesRemote) {
            val existingPlaces = places.filter { it.networkId == placeRemote.networkId }
            for (place in existingPlaces) {
                // Disabled local schedule settings are copied onto the incoming object with the
                // same networkId, so they survive the overwrite; e.g. local place 5 with a
                // disabled setting passes it to remote place 5 before saveList.
                for (scheduleSetting in place.scheduleSettings.filter { !it.isEnabled }) {
                    placeRemote.updateScheduleSetting(scheduleSetting)
                }
            }
        }

        val savedPlaces = dao.saveList(placesRemote, true)

        val result = mergePlaces(places, savedPlaces, needDeleteMissingPlaces)

        placesSubject.onNext(result)
        return result
    }

    /**
     * Returns the saved places followed by the old places marked DELETED; e.g. old ids 1,2,3 and
     * new 2,3,4 with deletion on give 2,3,4,1, with place 1 now DELETED.
     */
    private fun mergePlaces(oldDates: List<PopularPlace>, newPlaces: List<PopularPlace>, needDeleteMissingPlaces: Boolean): List<PopularPlace> {
        val placeList = ArrayList(newPlaces)
        val placeListNetworkIds = placeList.map { it.networkId }

        val placeToDelete = if (needDeleteMissingPlaces) oldDates.filter { !placeListNetworkIds.contains(it.networkId) } else ArrayList()

        for (place in placeToDelete) {
            // This changes the status on the old objects themselves before they are saved back.
            place.status = PopularPlace.Status.DELETED
        }

        placeList.addAll(dao.saveList(placeToDelete, true))

        val requestIds = GeofenceHelper.getPopularPlaceRequestIds(
                placeToDelete.plus(newPlaces.filter { listOf(PopularPlace.Status.DELETED, PopularPlace.Status.IGNORED).contains(it.status) }))
        GeofenceHelper.removeGeofences(requestIds)

        // The first argument is filtered, so geofences are added only for incoming owner places
        // that are NEW or SHARED and that were not NEW or SHARED before; places already in that
        // state are not added again.
        val geofences = GeofenceHelper.createPopularPlaceGeofences(filterOwnNewOrSharedPlaces(newPlaces, oldDates))
        GeofenceHelper.addGeofences(geofences)

        return placeList
    }

    fun uploadPopularPlaces(popularPlaces: List<PopularPlace>): Observable<List<PopularPlace>> =
            Observable.defer { popularPlacesService.updatePopularPlaces(PlaceConverter.toPopularPlaceRemotes(popularPlaces)) }
                    .observeOn(AndroidSchedulers.from(DatabaseThread.looper))
                    .map { popularPlaceRemotes -> PlaceConverter.toPopularPlaces(popularPlaceRemotes) }
                    .flatMap { placesRemote -> savePlacesObservable(placesRemote, userController.owner.networkId, false) }
                    .subscribeOn(Schedulers.io())


    /**
     * The server response list is ignored; afterwards owner ARRIVE and LEAVE settings are applied
     * to the passed object and it is saved under its own userId without deleting anything.
     */
    fun subscribeToPlace(popularPlace: PopularPlace): Observable<List<PopularPlace>> =
            Observable.defer { popularPlacesService.subscribe(popularPlace.networkId) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.from(DatabaseThread.looper))
                    .flatMap { list ->
                        popularPlace.updateScheduleSetting(ScheduleSetting(userController.owner.networkId, ScheduleAction.ARRIVE))
                        popularPlace.updateScheduleSetting(ScheduleSetting(userController.owner.networkId, ScheduleAction.LEAVE))
                        savePlacesObservable(listOf(popularPlace), popularPlace.userId, false)
                    }

    /**
     * The local steps match subscribeToPlace; only the service call differs.
     */
    fun unsubscribeFromPlace(popularPlace: PopularPlace): Observable<List<PopularPlace>> =
            Observable.defer { popularPlacesService.unsubscribe(popularPlace.networkId) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.from(DatabaseThread.looper))
                    .flatMap { list ->
                        popularPlace.updateScheduleSetting(ScheduleSetting(userController.owner.networkId, ScheduleAction.ARRIVE))
                        popularPlace.updateScheduleSetting(ScheduleSetting(userController.owner.networkId, ScheduleAction.LEAVE))
                        savePlacesObservable(listOf(popularPlace), popularPlace.userId, false)
                    }


    // Own NEW/SHARED places whose counterpart in the other list is missing or no longer NEW/SHARED
    private fun filterOwnNewOrSharedPlaces(oldPlaces: List<PopularPlace>, newPlaces: List<PopularPlace>): List<PopularPlace> = oldPlaces.filter { oldPlace ->
        oldPlace.userId == userController.owner.networkId && listOf(NEW, SHARED).contains(oldPlace.status) &&
                newPlaces.find { it.networkId == oldPlace.networkId }?.let {
                    // A counterpart that is NEW or SHARED excludes the place; when none is found,
                    // find gives null and the elvis default true keeps it.
                    !listOf(NEW, SHARED).contains(it.status)
                } ?: true
    }

    companion object {
        private val TAG = "kz"
        /**
         * Static, so every instance and screen shares one selection until it is replaced or the
         * process ends.
         */
        var selectedPlace: PopularPlace? = null

        private val PLACE_KEY = "PLACE_KEY"

        private val LAST_SYNC_TIME_KEY = "TIME_OF_LAST_MY_POPULAR_PLACES_SUCCESSFUL_SYNC"
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        private val SYNC_INTERVAL_MS = 24 * 60 * 60 * 1000L // 24 hours

        @JvmStatic
        fun saveSelectedPlace(bundle: Bundle) {
            // A null selection writes no key, and restoreSelectedPlace then leaves the current
            // selection unchanged.
            if (selectedPlace != null) {
                bundle.putParcelable(PLACE_KEY, selectedPlace)
            }
        }

        @JvmStatic
        fun restoreSelectedPlace(bundle: Bundle) {
            if (bundle.containsKey(PLACE_KEY)) {
                selectedPlace = bundle.getParcelable(PLACE_KEY)
            }
        }

        @JvmStatic
        fun selectPlace(place: PopularPlace) {
            selectedPlace = place
        }

        @JvmStatic
        fun isSyncNeeded(): Boolean {
            // A default of 0 means that with no saved time the difference is the full current
            // epoch time, far above one day, so a sync is needed.
            val lastSyncTime = AppPreferences.getLong(LAST_SYNC_TIME_KEY, 0L)
            return System.currentTimeMillis() - lastSyncTime > SYNC_INTERVAL_MS
        }

        @JvmStatic
        fun saveLastSyncTime() {
            // In this class this is called only from the success branch of syncPlaces, so failed
            // syncs do not postpone the next one.
            AppPreferences.setLong(LAST_SYNC_TIME_KEY, System.currentTimeMillis())
        }
    }
}
