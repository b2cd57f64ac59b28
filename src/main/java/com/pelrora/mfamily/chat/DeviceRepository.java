/*
 * Keeps the app's device data as a lazily created singleton that wraps one DAO per device table
 * and pairs DevicesService server calls with writes to the local database. Many local reads and
 * writes go through fromCallable, which runs them on the DatabaseThread looper. Server requests
 * subscribe on the io scheduler and, after success, either hop to that looper to store the result
 * or start a separate local write from doOnCompleted. Reads join device, location, fitness, alert,
 * classroom-setting and contact rows into DeviceFullInfo objects, and several observe methods
 * expose DAO change streams on the Android main thread. Add-device requests and refresh record
 * failure text in lastError.
 */
package com.pelrora.mfamily.chat;


import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.pelrora.mfamily.dao.DaoAccess;
import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.network.services.DevicesService;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.storage.model.DeviceAlert;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceFitnessData;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceLocationItem;
import com.pelrora.mfamily.storage.model.DeviceTerminated;
import com.pelrora.mfamily.storage.model.DeviceWithLocation;
import com.pelrora.mfamily.storage.model.OaxisData;
import com.pelrora.mfamily.storage.model.TrackingFrequencyItem;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public final class DeviceRepository {

    /**
     * Created on the first getInstance call and then shared; the synchronized getter keeps two
     * threads from each building one.
     */
    private static DeviceRepository instance;

    private final UserManager userController;
    private final CircleManager circleManager;
    private final AreaController areaController;

    private final DaoAccess<DeviceItem> deviceDao;
    private final DaoAccess<DeviceLocationItem> locationDao;
    private final DaoAccess<DeviceAlert> alertDao;
    private final DaoAccess<DeviceFitnessData> fitnessDao;
    private final DaoAccess<DeviceTerminated> terminatedDao;
    private final DaoAccess<TrackingFrequencyItem> trackingFrequencyDao;
    private final DaoAccess<ClassroomSettingItem> classroomSettingDao;
    private final DaoAccess<DeviceContactItem> contactDao;

    private String pendingDeviceId;

    /** The error text of the last failed add-device request, null after a success. */
    private volatile String lastError;

    /**
     * Feeds observeRefresh; refresh pushes lists into it from the database looper, and as a
     * PublishSubject it gives a subscriber only the lists emitted after it subscribed.
     */
    private final PublishSubject<List<DeviceItem>> refreshSubject = PublishSubject.create();

    /**
     * Fetches the three controllers from ControllersProvider at construction, so the provider must
     * be able to supply them before the first getInstance call; each DAO is wrapped once here and
     * shared by every method.
     */
    private DeviceRepository(AppDatabaseHelper db) {
        userController = ControllersProvider.getInstance().getUserController();
        circleManager = ControllersProvider.getInstance().getCircleController();
        areaController = ControllersProvider.getInstance().getAreaController();

        deviceDao = new DaoAccess<>(db.getDao(DeviceItem.class));
        locationDao = new DaoAccess<>(db.getDao(DeviceLocationItem.class));
        alertDao = new DaoAccess<>(db.getDao(DeviceAlert.class));
        fitnessDao = new DaoAccess<>(db.getDao(DeviceFitnessData.class));
        terminatedDao = new DaoAccess<>(db.getDao(DeviceTerminated.class));
        trackingFrequencyDao = new DaoAccess<>(db.getDao(TrackingFrequencyItem.class));
        classroomSettingDao = new DaoAccess<>(db.getDao(ClassroomSettingItem.class));
        contactDao = new DaoAccess<>(db.getDao(DeviceContactItem.class));
    }

    public static synchronized DeviceRepository getInstance() {
        if (instance == null) {
            instance = new DeviceRepository(AppDatabaseHelper.getInstance());
        }
        return instance;
    }

    /**
     * Empties every device table (on sign-out).
     */
    public static void clear() {
        // The deletes run synchronously on the calling thread rather than through fromCallable.
        DeviceRepository repository = getInstance();
        repository.deviceDao.clearTable();
        repository.locationDao.clearTable();
        repository.alertDao.clearTable();
        repository.fitnessDao.clearTable();
        repository.terminatedDao.clearTable();
        repository.trackingFrequencyDao.clearTable();
        repository.classroomSettingDao.clearTable();
        repository.contactDao.clearTable();
    }

    /**
     * Defers the blocking DAO work until subscription and runs it on the DatabaseThread looper; a
     * Looper belongs to one thread, so work sent through here runs one task at a time in
     * submission order.
     */
    private static <T> Observable<T> fromCallable(Callable<T> callable) {
        return Observable.fromCallable(callable)
                .subscribeOn(getMainScheduler());
    }

    /**
     * Returns a scheduler for the DatabaseThread looper, not the Android main thread;
     * observeOn(getMainScheduler()) elsewhere moves results onto that looper before DAO writes.
     */
    private static Scheduler getMainScheduler() {
        return AndroidSchedulers.from(DatabaseThread.instance.getLooper());
    }

    /**
     * Static and untracked: unlike addOaxisDevice and addTrackimoDevice, a failure here does not
     * touch lastError. The resolver supplies the manufacturer, hardware and firmware ids sent with
     * the device id.
     */
    public static Observable<Void> createDeviceWithQrCode(String deviceId, DeviceIconResolver iconResolver) {
        return getDevicesService().createDeviceWithQRCode(deviceId, iconResolver.manufacturerId, iconResolver.hardwareId, iconResolver.firmwareId);
    }

    /**
     * Same request with the IMEI added; addOaxisDevice routes its number argument into this imei
     * slot.
     */
    public static Observable<Void> createDeviceWithQrCode(String deviceId, String imei, DeviceIconResolver iconResolver) {
        return getDevicesService().createDeviceWithQRCode(deviceId, imei, iconResolver.manufacturerId, iconResolver.hardwareId, iconResolver.firmwareId);
    }

    public static Observable<Void> createDevice(String deviceId, String imei, String firstname, String lastname, String network, DeviceIconResolver iconResolver) {
        return getDevicesService().createDevice(deviceId, imei, firstname, lastname, network, iconResolver.manufacturerId, iconResolver.hardwareId, iconResolver.firmwareId);
    }

    /**
     * Loads the stored device on the database looper and sets the new frequency on that object,
     * then sends it through updateDevice and maps whatever updateDevice emits back to the same
     * item. If findOneBy returns null, setTrackingFrequency throws and the stream errors.
     */
    public final Observable<DeviceItem> updateTrackingFrequency(String deviceId, int mFrequency) {
        return fromCallable(() -> {
            DeviceItem deviceItem = deviceDao.findOneBy("device_id", deviceId);
            deviceItem.setTrackingFrequency(mFrequency);
            return deviceItem;
        }).flatMap(deviceItem -> updateDevice(deviceItem).map(ignored -> deviceItem));
    }

    /**
     * The server delete runs on io, and only after it completes is a separate local delete started
     * on the database looper. That inner subscription is not chained, so the returned stream can
     * complete before the contact row is gone, and a server error skips the local delete.
     */
    public final Observable<Void> removeApprovedContact(long id) {
        return getDevicesService().deleteApprovedContact(id).doOnCompleted(() -> fromCallable(() -> {
            contactDao.deleteById(id);
            return null;
        }).subscribe()).subscribeOn(Schedulers.io());
    }

    /**
     * Rows for one device, with start_date passed as the sort column.
     */
    public final Observable<List<ClassroomSettingItem>> getClassroomSettings(String deviceId) {
        return fromCallable(() ->
                classroomSettingDao.queryByFields(new String[]{"device_id"},
                        new Object[]{deviceId},
                        "start_date",
                        true)
        );
    }

    /**
     * The server save runs on io; on success observeOn moves to the database looper, where
     * ClassroomSettingsSaver rewrites the local rows, so the emitted value is the null that
     * saveClassroomSettingsSync returns. A server error reaches the subscriber and leaves the
     * local rows untouched.
     */
    public final Observable<Void> saveClassroomSettings(String deviceId, List<ClassroomSettingItem> itemsToSave) {
        return getDevicesService().saveClassroomSettings(deviceId, itemsToSave)
                .observeOn(getMainScheduler())
                .map(new ClassroomSettingsSaver(this, deviceId, itemsToSave))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs synchronously; saveClassroomSettings calls it after observeOn has moved onto the
     * database looper.
     */
    final Void saveClassroomSettingsSync(String deviceId, List itemsToSave) {
        ClassroomSettingItem foundItem;
        List<ClassroomSettingItem> currentItems = classroomSettingDao
                .queryByFields(new String[]{"device_id"},
                        new Object[]{deviceId},
                        null,
                        false);
        // The device's old rows go first, so the remaining rows read next belong only to other
        // devices and the device's previous settings are never matched and reused.
        classroomSettingDao.deleteAll(currentItems);

        List<ClassroomSettingItem> newItems = classroomSettingDao.getAll();
        HashSet usedIds = new HashSet();
        // Each setting is matched with equals against the remaining rows and any already appended;
        // a match whose id is not yet in usedIds is reused with only its enabled flag updated,
        // otherwise the setting is appended. Example: saving two settings equal to each other when
        // exactly one equal row remains, the first reuses that row and marks its id used, and the
        // second finds no unused match and is appended.
        Iterator it = itemsToSave.iterator();
        while (it.hasNext()) {
            ClassroomSettingItem item = (ClassroomSettingItem) it.next();
            foundItem = findUnusedSetting(newItems, item, usedIds);
            if (foundItem == null) {
                newItems.add(item);
            } else {
                usedIds.add(foundItem.getId());
                foundItem.setEnabled(item.isEnabled());
            }
        }
        // The whole table, other devices included, is cleared and rewritten from newItems, which
        // holds the other devices' rows, the reused rows with updated flags and the appended
        // settings.
        classroomSettingDao.clearTable();
        classroomSettingDao.saveAll(newItems, false);
        return null;
    }

    /**
     * Same pattern as removeApprovedContact: the local row is deleted in a separate, unchained
     * subscription after the server confirms, and a missing row is simply skipped.
     */
    public final Observable<Void> deleteDevice(String deviceId) {
        return getDevicesService().deleteDevice(deviceId).doOnCompleted(() -> fromCallable(() -> {
            DeviceItem item = deviceDao.findOneBy("device_id", deviceId);

            if (item != null) {
                deviceDao.delete(item);
            }

            return null;
        }).subscribe()).subscribeOn(Schedulers.io());
    }

    /**
     * Reads all device rows on the database looper, then keeps those owned by the current user or
     * a child user; for example with current user 1 and children 2 and 3, a device owned by user 4
     * is dropped.
     */
    public final Observable<List<DeviceItem>> getDevices() {
        return fromCallable(ListAllCallable.of(deviceDao))
                .map(list -> {

                    Set<Long> userIds = userController.getChildUserIds();
                    userIds.add(userController.getCurrentUser().getUserId());

                    List<DeviceItem> result = new ArrayList<>();
                    Iterator it = ((List) list).iterator();
                    while (it.hasNext()) {
                        DeviceItem deviceItem = (DeviceItem) it.next();
                        if (userIds.contains(deviceItem.getUserId())) {
                            result.add(deviceItem);
                        }
                    }
                    return result;
                });
    }

    /**
     * The user ids are gathered when this method is called, not at subscription, and loading then
     * runs through loadDeviceInfos.
     */
    public final Observable<List<DeviceFullInfo>> getDeviceFullInfos() {
        Set<Long> userIds = userController.getChildUserIds();
        userIds.add(userController.getCurrentUser().getUserId());
        return loadDeviceInfos(new ArrayList(userIds));
    }

    /**
     * Moves every device owned by fromUserId to toUserId in one saveAll on the database looper;
     * with no devices it saves an empty list and still emits null.
     */
    public final Observable<Void> reassignDevices(long fromUserId, long toUserId) {
        return fromCallable(
                () -> {
                    List<DeviceItem> items = deviceDao.findAllByUserId(fromUserId);
                    for (DeviceItem item : items) {
                        item.setUserId(toUserId);
                    }
                    deviceDao.saveAll(items, true);
                    return null;
                });
    }

    public final Observable<DeviceItem> assignUserId(DeviceItem device) {
        device.setUserId(userController.getCurrentUser().getNetworkId());
        return null;
    }

    public final Observable<List<DeviceItem>> getDevicesByUser(long id) {
        return fromCallable(() -> deviceDao.findAllByUserId(id));
    }

    /**
     * Emits the id list it was given, not only the ids that matched stored devices.
     */
    public final Observable<Object> deleteDevices(List<Long> deviceIds) {
        return fromCallable(() -> {
            // Location rows are gathered for all matching devices first and then deleted in one
            // call, followed by the device rows.
            List<DeviceItem> toDelete = deviceDao.findByIds(deviceIds);

            List<DeviceLocationItem> locationsToDelete = new ArrayList<>();
            for (DeviceItem item : toDelete) {
                List<DeviceLocationItem> locationItems = locationDao.queryByFields(
                        new String[]{"device_id"},
                        new Object[]{item.getDeviceId()},
                        null,
                        false
                );
                locationsToDelete.addAll(locationItems);
            }

            locationDao.deleteAll(locationsToDelete);
            deviceDao.deleteAll(toDelete);

            return deviceIds;
        });
    }

    /**
     * Emits an empty list, still scheduled on the database looper like the other reads.
     */
    public static Observable<List<DeviceItem>> getEmptyDevices() {
        return fromCallable(Collections::emptyList);
    }

    /**
     * Blocking; a user who is not a dependent counts as having such devices, and for a dependent
     * the answer is whether any device resolves to OAXIS or OAXIS_SIMULATOR. A null device list
     * from the DAO is treated as empty, giving false.
     */
    final Boolean hasOaxisDevices(long userId) throws Exception {
        if (!userController.isDependentUserById(userId)) {
            return Boolean.TRUE;
        }

        List<DeviceItem> items = deviceDao.findAllByUserId(userId);

        List<DeviceItem> filteredItems = new ArrayList<>();
        if (items != null) {
            for (DeviceItem i : items) {
                DeviceIconResolver iconResolver = DeviceIconResolver.resolve(i);
                // Both cases reach the same add; any other resolver value adds nothing.
                switch (iconResolver) {
                    case OAXIS:
                    case OAXIS_SIMULATOR:
                        filteredItems.add(i);
                }
            }
        }

        return !filteredItems.isEmpty();
    }

    /**
     * No subscribeOn here, so the DAO reads in DeviceFullInfoLoader run on whichever thread
     * subscribes, not on the database looper; the emitted ids are ignored and the captured list is
     * used.
     */
    public final Observable<List<DeviceFullInfo>> loadDeviceInfos(List<Long> userIds) {
        return Observable.just(userIds)
                .map(new DeviceFullInfoLoader(this, userIds));
    }

    /**
     * Looks up rows with findByIds over the given list, then builds one DeviceFullInfo per row by
     * reloading it through its device id, so the result keeps findByIds' order and length.
     */
    final List loadDeviceFullInfos(List userIds) {
        List<DeviceFullInfo> infos = new ArrayList<>();
        List<DeviceItem> items = deviceDao.findByIds(userIds);

        for (DeviceItem item : items) {
            DeviceFullInfo info = loadDeviceFullInfo(item.getDeviceId());
            infos.add(info);
        }
        return infos;
    }

    /**
     * Rows for one device and user with created_at between min and max, oldest first; SQL BETWEEN
     * includes both ends, so min 100 and max 200 keep rows stamped 100 and 200.
     */
    public final Observable<List<DeviceLocationItem>> getLocationHistory(String deviceId, long userId, int min, int max) {
        return fromCallable(() -> locationDao.query(
                buildLocationQuery(deviceId, userId, min, max)));
    }

    /**
     * Returns null when building the query throws SQLException, and that null is what
     * locationDao.query then receives.
     */
    private PreparedQuery<DeviceLocationItem> buildLocationQuery(String deviceId, long userId, Integer minTimestamp, Integer maxTimestamp) {
        try {
            QueryBuilder<DeviceLocationItem, Long> queryBuilder = locationDao.getQueryBuilder();
            Where<DeviceLocationItem, Long> where = queryBuilder.where();

            where.eq("device_id", deviceId);
            where.and();
            where.eq("userId", userId);
            where.and();
            where.between("created_at", minTimestamp, maxTimestamp);

            queryBuilder.orderBy("created_at", true);
            // Keeps the prepared statement a row query rather than a COUNT.
            queryBuilder.setCountOf(false);

            return queryBuilder.prepare();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Blocking lookup on the calling thread, unlike the Observable-returning reads.
     */
    public final DeviceItem getDevice(String deviceId) {
        return deviceDao.findOneBy("device_id", deviceId);
    }

    /**
     * Queries every related table by the same device id and gathers the results; whatever the DAO
     * returns for a missing row is passed through as is, and HasDeviceFilter later checks the
     * device item.
     */
    private DeviceFullInfo loadDeviceFullInfo(String deviceId) {

        DeviceItem deviceItem = deviceDao.findOneBy("device_id", deviceId);
        DeviceLocationItem locationItem = locationDao.findLatestBy("device_id", deviceId, "created_at");
        DeviceFitnessData fitnessItem = fitnessDao.findLatestBy("device_id", deviceId, "created_at");
        DeviceAlert alert = alertDao.findLatestBy("device_id", deviceId, "created_at");

        // Classroom settings and approved contacts travel inside OaxisData rather than as separate
        // DeviceFullInfo arguments.
        OaxisData oaxisData = new OaxisData();


        oaxisData.classroomSettingItems = classroomSettingDao
                .queryByFields(new String[]{"device_id"},
                        new Object[]{deviceId},
                        null,
                        false);

        oaxisData.approvedContacts = contactDao
                .queryByFields(new String[]{"device_id"},
                        new Object[]{deviceId},
                        null,
                        false);

        return new DeviceFullInfo(deviceItem,
                locationItem,
                fitnessItem,
                alert,
                oaxisData);
    }

    public final Observable<DeviceFullInfo> getDeviceFullInfo(String deviceId) {
        return fromCallable(() -> loadDeviceFullInfo(deviceId));
    }

    /**
     * Emits the info only when it holds a device with a device id; otherwise the stream completes
     * without any item.
     */
    public final Observable<DeviceFullInfo> getValidDeviceFullInfo(String deviceId) {
        return fromCallable(() -> loadDeviceFullInfo(deviceId))
                .take(1)
                .filter(HasDeviceFilter.INSTANCE);
    }

    /**
     * A missing device yields 0 rather than an error.
     */
    public final Observable<Integer> getTrackingFrequency(String deviceId) {
        return fromCallable(() -> {
            DeviceItem item = deviceDao.findOneBy("device_id", deviceId);
            return (item != null) ? item.getTrackingFrequency() : 0;
        });
    }

    public static Observable<List<DeviceWithLocation>> getDevicesWithLocation() {
        return fromCallable(DeviceWithLocationLoader.INSTANCE);
    }

    public final Observable<ItemsChanged<DeviceItem>> observeDeviceChanges() {
        // The current user id is fixed when this method is called, so a later user switch needs a
        // fresh call.
        long currentUserId = userController.getCurrentUser().getUserId();
        return observeChanges()
                .filter(new UserChangesFilter(currentUserId));
    }

    public final Observable<ItemsChanged<DeviceItem>> observeChanges() {
        return deviceDao.observeAll().observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<List<DeviceLocationItem>> observeLocations() {
        // Each change event becomes its added list, else its updated list, else an empty list, via
        // ResultListMapper, and is then delivered on the main thread; an event with neither added
        // nor updated items arrives as an empty list.
        return locationDao.observeAll().map(ResultListMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<List<DeviceFitnessData>> observeFitnessData() {
        return fitnessDao.observeAll().map(ResultListMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the first row equal to template whose id is not in usedIds, or null, which
     * saveClassroomSettingsSync reads as a signal to append.
     */
    private static ClassroomSettingItem findUnusedSetting(List<ClassroomSettingItem> items,
                                                          ClassroomSettingItem template,
                                                          Set<Long> usedIds) {
        for (ClassroomSettingItem item : items) {
            if (item.equals(template) && !usedIds.contains(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * One-shot read: the value is cleared as it is returned, so a second call returns null.
     */
    public final String consumePendingDeviceId() {
        String copy = pendingDeviceId;
        pendingDeviceId = null;
        return copy;
    }

    /**
     * Reloads the stored devices of the current user and the children and hands them to the
     * subscribers of observeRefresh.
     */
    public static void refresh() {
        DeviceRepository repository = getInstance();
        // Errors go to lastError instead of refreshSubject, so observeRefresh subscribers never
        // see an error and the subject stays open.
        repository.getDevices().subscribe(repository.refreshSubject::onNext, e -> repository.lastError = e.getMessage());
    }

    public final Observable<List<DeviceItem>> observeRefresh() {
        return refreshSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<DeviceItem>> observeDevices() {
        return getInstance().getDevices();
    }

    /** Sends the device to the server and stores it once the server took it. */
    public final Observable<Void> updateDevice(DeviceItem device) {
        // The local save happens only after the server completes, in its own unchained
        // subscription on the database looper, so the returned stream does not wait for it.
        return getDevicesService().updateDevice(device.getDeviceId(), device).doOnCompleted(() -> fromCallable(() -> {
            deviceDao.saveAll(Collections.singletonList(device), true);
            return null;
        }).subscribe()).subscribeOn(Schedulers.io());
    }

    /** Sends the approved contact of a device to the server and stores the server's copy. */
    public final Observable<DeviceContactItem> saveApprovedContact(DeviceContactItem contact) {
        // The server's returned contact, not the argument, is stored and emitted, after observeOn
        // moves onto the database looper for the write.
        return getDevicesService().saveApprovedContact(contact.getDeviceId(), contact)
                .observeOn(getMainScheduler())
                .map(saved -> {
                    contactDao.saveAll(Collections.singletonList(saved), true);
                    return saved;
                })
                .subscribeOn(Schedulers.io());
    }

    public final String getLastError() {
        return lastError;
    }

    /**
     * Loads the user's devices from the server; the table's changes from the subscription on are
     * handed out, the devices that the load stores for the first time among them as added.
     */
    public final Observable<ItemsChanged<DeviceItem>> loadSettings() {
        // The change stream is the first source of the merge, so the changes caused by the save
        // reach the subscriber; the concatMap emits nothing itself, and a server error ends the
        // merged stream.
        return deviceDao.observeChanges().mergeWith(getDevicesService().loadDevices()
                .observeOn(getMainScheduler())
                .concatMap(devices -> {
                    deviceDao.saveAll(devices, false);
                    return Observable.<ItemsChanged<DeviceItem>>empty();
                }));
    }

    /** All stored devices, handed out as one change that adds them. */
    public final Observable<ItemsChanged<DeviceItem>> loadDeviceItems() {
        // Wraps every stored row, not filtered by user, as the added list of a single change
        // event.
        return fromCallable(() -> {
            ItemsChanged<DeviceItem> changes = new ItemsChanged<>();
            changes.setAdded(deviceDao.getAll());
            return changes;
        });
    }

    public final Observable<Void> addOaxisDevice(String deviceId, String number, DeviceIconResolver iconResolver) {
        return trackAddError(createDeviceWithQrCode(deviceId, number, iconResolver));
    }

    public final Observable<Void> addTrackimoDevice(String firstname, String lastname, String deviceId, String network, String imei, DeviceIconResolver iconResolver) {
        return trackAddError(createDevice(deviceId, imei, firstname, lastname, network, iconResolver));
    }

    private Observable<Void> trackAddError(Observable<Void> request) {
        // lastError is cleared at subscription and set to the error message on failure, so after a
        // success it stays null.
        return request.doOnSubscribe(() -> lastError = null).doOnError(e -> lastError = e.getMessage());
    }

    private static DevicesService getDevicesService() {
        // Each call asks RestManager for the authenticated service.
        return RestManager.getInstance().getAuthenticatedService(DevicesService.class);
    }

    public static Observable<Void> playSound(String deviceId) {
        // The action is sent as the string playSound for the given device, on the io scheduler.
        return getDevicesService().setDeviceAction("playSound", deviceId).subscribeOn(Schedulers.io());
    }

}
