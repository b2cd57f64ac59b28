/*
 * Generic base for controllers that keep one item type in a local table and report sync progress.
 * Every storage call goes through getDao, which asks the shared AppDatabaseHelper for the DAO of
 * itemClass. Sync state lives on each item as three flags (updated, syncing, synced) that
 * markPendingSync, clearSyncing and clearSyncingAll set or reset. Results go to two listener sets:
 * SyncListeners hear the success or error of a network call, and ItemListeners hear changed items
 * and the end of a save through saveAndNotify.
 */
package com.pelrora.mfamily.chat;

import android.content.Context;
import android.os.Bundle;

import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class ItemController<T extends Item> {

    /**
     * Read once from ControllersProvider when the controller is constructed; subclasses use it for
     * the current user.
     */
    protected UserManager config = ControllersProvider.getInstance().getUserController();
    protected Context context;
    protected AppDatabaseHelper storage;
    protected Class<T> itemClass;
    /**
     * Copy-on-write sets: the notify loops iterate a snapshot, so a listener may add or remove
     * listeners from inside a callback, and adding the same listener twice keeps one entry.
     */
    protected CopyOnWriteArraySet<ItemListener<T>> itemListeners = new CopyOnWriteArraySet<>();

    CopyOnWriteArraySet<SyncListener> syncListeners = new CopyOnWriteArraySet<>();

    public ItemController(Context ctx, Class<T> itemClass) {
        context = ctx;
        this.itemClass = itemClass;
        storage = AppDatabaseHelper.getInstance();
    }

    /**
     * Parses the first value of the named header and returns 0 when the header is absent or not an
     * integer; for example, "25" gives 25 and "abc" gives 0.
     */
    protected static int getHeaderInt(Response<?> response, String name) {
        List<String> headerList = response.headers().values(name);
        if (!headerList.isEmpty()) {
            String header = headerList.get(0);
            try {
                return Integer.parseInt(header);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * True only when the first All-Records value is exactly "1"; "true", "01" or a missing header
     * all give false.
     */
    protected static boolean isAllRecords(Response<?> response) {
        List<String> allRecordsList = response.headers().values("All-Records");
        if (!allRecordsList.isEmpty()) {
            String allRecords = allRecordsList.get(0);
            return "1".equals(allRecords);
        }
        return false;
    }

    protected abstract String getTag();

    public final void addItemListener(ItemListener<T> itemListener) {
        itemListeners.add(itemListener);
    }

    public final void addSyncListener(SyncListener syncListener) {
        syncListeners.add(syncListener);
    }

    public final void removeItemListener(ItemListener<T> itemListener) {
        itemListeners.remove(itemListener);
    }

    public final void removeSyncListener(SyncListener syncListener) {
        syncListeners.remove(syncListener);
    }

    /**
     * Flags each item as queued for sending (not updated, syncing, not synced) and writes the
     * whole list back in one saveAll call.
     */
    final void markPendingSync(List<T> list) {
        for (T item : list) {
            item.setUpdated(false);
            item.setSyncing(true);
            item.setSynced(false);
        }
        saveAll(list);
    }

    /**
     * Reloads the row by id and clears only its syncing flag, so other in-memory edits on the
     * passed item are not written. A null item or a row that is no longer stored is ignored.
     */
    protected final void clearSyncing(T item) {
        if (item == null) {
            return;
        }
        T dbItem = findById(item.getId());
        if (dbItem != null) {
            dbItem.setSyncing(false);
            getDao().createOrUpdate(dbItem);
        }
    }

    /**
     * Batch form of clearSyncing: collects the ids, reloads the stored rows with one IN query on
     * _id and saves them with syncing cleared. Ids with no row are skipped, and a null or empty
     * list does nothing.
     */
    protected final void clearSyncingAll(List<T> list) {
        if (list != null && !list.isEmpty()) {
            List<Long> idList = new ArrayList<>();
            for (Item item : list) {
                idList.add(item.getId());
            }
            List<T> list1 = queryIn("_id", idList);
            for (Item item : list1) {
                item.setSyncing(false);
            }
            saveAll(list1);
        }
    }

    public final void saveAll(List<T> list) {
        getDao().saveOrUpdateList(list);
    }

    /**
     * Default source of rows to send is the DAO's pending-sync query, run on the I/O scheduler;
     * AlertController overrides it with its own filter.
     */
    protected Observable<List<T>> observeAll() {
        return Observable.fromCallable((Callable<List<T>>) () -> getDao().getPendingSync())
                .subscribeOn(Schedulers.io());
    }

    protected final void notifySuccess(Bundle bundle) {
        Iterator<SyncListener> iterator = syncListeners.iterator();
        while (iterator.hasNext()) {
            SyncListener syncListener = iterator.next();
            syncListener.onSuccess(bundle);
        }
    }

    protected final void notifyError(int status, String description, Bundle bundle) {
        Iterator<SyncListener> iterator = syncListeners.iterator();
        while (iterator.hasNext()) {
            SyncListener syncListener = iterator.next();
            syncListener.onError(status, description, bundle);
        }
    }

    /**
     * Reports success with a fresh empty Bundle, for callers that have no extras to pass on.
     */
    protected final void notifyEmpty() {
        Iterator<SyncListener> iterator = syncListeners.iterator();
        while (iterator.hasNext()) {
            SyncListener syncListener = iterator.next();
            syncListener.onSuccess(new Bundle());
        }
    }

    protected final void notifyError(int status, String description) {
        Iterator<SyncListener> iterator = syncListeners.iterator();
        while (iterator.hasNext()) {
            SyncListener syncListener = iterator.next();
            syncListener.onError(status, description, new Bundle());
        }
    }

    /**
     * A null extras becomes a new Bundle, and the item class is added under SENSOR_ITEM_TYPE.
     * onLoaded and onItemsChanged run only when the DAO returns a non-empty saved list and their
     * flags are set. onSyncFinished runs whenever updated is true, even for a null or empty list.
     * Returns the DAO's saved list, or an empty list when nothing was given.
     */
    public List<T> saveAndNotify(List<T> list, boolean result, boolean loaded,
                                 boolean updated, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putSerializable("SENSOR_ITEM_TYPE", itemClass);
        List<T> resultList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            resultList = getDao().saveList(list, result);
            if (!resultList.isEmpty()) {
                if (loaded) {
                    onLoaded(resultList, extras);
                }
                notifyUpdated(updated, resultList, extras);
            }
        }
        notifyFinished(updated, extras);
        return resultList;
    }

    /**
     * Hook that saveAndNotify calls with the saved items when loaded is true; it does nothing
     * here.
     */
    protected void onLoaded(List<T> list, Bundle extra) {
    }

    /**
     * Both item notifiers do nothing unless their flag is true, so saveAndNotify passes its
     * updated argument straight through.
     */
    protected final void notifyFinished(boolean result, Bundle extra) {
        if (result) {
            Iterator<ItemListener<T>> iterator = itemListeners.iterator();
            while (iterator.hasNext()) {
                ItemListener<T> item = iterator.next();
                item.onSyncFinished(extra);
            }
        }
    }

    protected final void notifyUpdated(boolean result, List<T> list, Bundle extra) {
        if (result) {
            Iterator<ItemListener<T>> iterator = itemListeners.iterator();
            while (iterator.hasNext()) {
                ItemListener<T> item = iterator.next();
                item.onItemsChanged(list, extra);
            }
        }
    }

    public List<T> getAll() {
        return getDao().getAll();
    }

    public final T findById(long l) {
        return getDao().getById(l);
    }

    public T findByNetworkId(long userId) {
        return getDao().getByNetworkId(userId);
    }

    public final List<T> queryBy(String columnName, Object value, String orderBy, boolean ascending) {
        return getDao().queryEqual(columnName, value, orderBy, ascending);
    }

    final T queryByField(String field, String value) {
        return getDao().findByField(field, value);
    }

    public final List<T> queryIn(String field, Iterable<?> collection) {
        return getDao().queryIn(field, collection, null, false);
    }

    protected final ItemDao<T> getDao() {
        return storage.getDao(itemClass);
    }

    public void update(T item) {
        getDao().update(item);
    }

    public void updateAll(List<T> list) {
        getDao().deleteAll(list);
    }

    public boolean removeById(long id) {
        return getDao().deleteByNetworkId(id);
    }

    /**
     * Drops every listener before clearing the table, so this controller notifies no one
     * afterward.
     */
    public void clear() {
        syncListeners.clear();
        itemListeners.clear();
        getDao().clearAll();
    }

    public final List<T> queryByFields(String[] fields, Object[] values, String orderBy, boolean ascending) {
        return getDao().queryByFields(fields, values, orderBy, ascending);
    }

    /**
     * Collects network ids in list order, keeping duplicates.
     */
    static List<Long> getNetworkIds(List<? extends Item> list) {
        List<Long> ids = new ArrayList<>();
        for (Item item : list) {
            ids.add(item.getNetworkId());
        }
        return ids;
    }
}
