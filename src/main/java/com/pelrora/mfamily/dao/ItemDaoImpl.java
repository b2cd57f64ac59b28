/*
 * Wraps an ORMLite BaseDaoImpl keyed by Long and reports each write to one observer as an
 * ItemsChanged that fills exactly one of its added, updated or deleted lists. Write methods call
 * the wrapped dao and then a notify method; saveItem hands the work to SaveItemTask, which reads
 * the dao field and calls notifyAdded and notifyUpdated itself. Most methods catch failures, log
 * them with the entity's simple class name, and return a neutral value such as null, 0, false or
 * an empty list; create and delete let SQLException through. Query helpers build a new
 * QueryBuilder or Where on each call.
 */
package com.pelrora.mfamily.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.utils.CrashLogger;
import timber.log.Timber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;

public final class ItemDaoImpl<T extends Item> implements ItemDao<T> {
    /**
     * Simple name of the mapped entity class, fixed at construction and passed to CrashLogger or
     * Log on each caught failure.
     */
    protected final String tag;
    /**
     * Every operation goes through this dao; SaveItemTask reads it directly, so it stays visible
     * within the package.
     */
    protected BaseDaoImpl<T, Long> dao;
    /**
     * Volatile so an observer set on one thread is seen by writes on another; the notify methods
     * copy it to a local so the null check and onNext use the same reference.
     */
    private volatile Observer<ItemsChanged<T>> observer;

    public ItemDaoImpl(BaseDaoImpl<T, Long> dao) {
        this.dao = dao;
        this.tag = dao.getDataClass().getSimpleName();
    }

    @Override
    public final void create(T user) throws SQLException {
        dao.create(user);
        notifyAdded(Collections.singletonList(user));
    }

    @Override
    public final int delete(T user) throws SQLException {
        int result = dao.delete(user);
        notifyDeleted(Collections.singletonList(user));
        return result;
    }

    @Override
    public final boolean createOrUpdate(T user) {
        boolean result = true;
        try {
            notifyUpdated(Collections.singletonList(user));
            dao.createOrUpdate(user);
        } catch (SQLException e) {
            new StringBuilder("Can't save dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
            result = false;
        }
        return result;
    }

    @Override
    public final void saveOrUpdateList(List<T> dataList) {
        try {
            dao.callBatchTasks(() -> {
                for (Item clientProposal : dataList) {
                    dao.createOrUpdate((T) clientProposal);
                }
                notifyUpdated(dataList);
                return null;
            });
        } catch (Exception e) {
            Timber.d("updateListOfObjects. Exception %s", e.toString());
        }
    }

    @Override
    public final void setObserver(Observer<ItemsChanged<T>> observer) {
        this.observer = observer;
    }

    @Override
    public final boolean update(T user) {
        boolean result = true;
        try {
            dao.update(user);

            notifyUpdated(Collections.singletonList(user));

        } catch (SQLException e) {
            new StringBuilder("Can't save dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
            result = false;
        }
        return result;
    }

    @Override
    public final int updateAll(List<T> list) {
        int result = 0;

        if (list == null) {
            return result;
        }

        for (T clientProposal : list) {
            try {
                dao.update(clientProposal);
                result++;
            } catch (SQLException e) {
                new StringBuilder("Can't update dataItem ").append(Log.getStackTraceString(e));
                CrashLogger.logDebug(tag);
            }
        }

        notifyUpdated(list);

        return result;
    }


    @SuppressWarnings("unchecked")
    @Override
    public final T saveItem(T proposal, boolean force) {
        try {
            dao.callBatchTasks(new SaveItemTask(this, proposal, force));
        } catch (SQLException e) {
            new StringBuilder("Can't save dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
            return null;
        }

        return proposal;
    }

    @Override
    public final List<T> saveList(List<T> items, boolean force) {
        if (items == null) {
            return new ArrayList<>();
        }

        try {
            dao.callBatchTasks(() -> {
                // With force, existing rows are updated and missing ones created, and the whole
                // list, new rows included, is reported as updated.
                if (force) {
                    for (Item clientProposal : items) {
                        Item _item = null;
                        // Long.MIN_VALUE marks an unset id or networkId; when both are unset,
                        // _item stays null and the item is inserted as new.
                        if (clientProposal.getId() != Long.MIN_VALUE) {
                            _item = (Item) dao.queryForId(clientProposal.getId());
                        } else if (clientProposal.getNetworkId() != Long.MIN_VALUE) {
                            QueryBuilder<T, Long> qb = dao.queryBuilder();
                            Where<T, Long> where = qb.where();
                            where.eq("networkId", clientProposal.getNetworkId());
                            qb.setWhere(where);
                            _item = (Item) dao.queryForFirst(qb.prepare());
                            if (_item != null) {
                                // Copying the found row's primary key onto the proposal makes the
                                // update below target that row.
                                clientProposal.setId(_item.getId());
                            }
                        }

                        if (_item == null) {
                            dao.create((T) clientProposal);
                        } else {
                            dao.update((T) clientProposal);
                        }
                    }
                    notifyUpdated(items);
                } else {
                    // Without force, existing rows are not written; they are collected here so
                    // they can be taken out of the result.
                    List<Item> forUpdate = new ArrayList<>();
                    for (Item clientProposal : items) {
                        Item _item = null;
                        if (clientProposal.getId() != Long.MIN_VALUE) {
                            _item = (Item) dao.queryForId(clientProposal.getId());
                        } else if (clientProposal.getNetworkId() != Long.MIN_VALUE) {
                            QueryBuilder<T, Long> qb = dao.queryBuilder();
                            Where<T, Long> where = qb.where();
                            where.eq("networkId", clientProposal.getNetworkId());
                            qb.setWhere(where);
                            _item = (Item) dao.queryForFirst(qb.prepare());
                        }

                        if (_item == null) {
                            dao.create((T) clientProposal);
                        } else {
                            forUpdate.add(clientProposal);
                        }
                    }
                    // This changes the caller's own list in place, leaving only the newly created
                    // items, and that same list is both notified as added and returned. Example:
                    // [a (new), b (already stored)] becomes [a]. Matching follows equals.
                    items.removeAll(forUpdate);
                    notifyAdded(items);
                }
                return null;
            });
        } catch (SQLException e) {
            new StringBuilder("Can't save dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
            // Only SQLException is caught here; on it a fresh empty list is returned.
            return new ArrayList<>();
        }

        return items;
    }

    @Override
    public final int deleteItem(T clientProposal) {
        int result = 0;
        try {
            result = dao.delete(clientProposal);

            notifyDeleted(Collections.singletonList(clientProposal));

        } catch (SQLException e) {
            new StringBuilder("Can't delete dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final int deleteAll(List<T> items) {
        int result = 0;
        try {
            result = dao.delete(items);

            notifyDeleted(items);
        } catch (SQLException e) {
            new StringBuilder("Can't delete dataItems ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final boolean deleteByNetworkId(long id) {
        int result = 0;
        try {
            if (observer != null) {
                T obj = getByNetworkId(id);

                if (obj != null) {
                    notifyDeleted(Collections.singletonList(obj));
                }
            }

            DeleteBuilder<T, Long> deleteBuilder = dao.deleteBuilder();
            Where<T, Long> where = deleteBuilder.where();
            where.eq("networkId", id);
            PreparedDelete<T> preparedDelete = deleteBuilder.prepare();
            result = dao.delete(preparedDelete);
        } catch (SQLException e) {
            new StringBuilder("Can't clear dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result > 0;
    }

    @Override
    public final T getById(long id) {
        T obj = null;
        try {
            obj = dao.queryForId(id);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return obj;
    }

    @Override
    public final T getByNetworkId(long id) {
        T result = null;
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            Where<T, Long> where = qb.where();
            where.eq("networkId", id);
            PreparedQuery<T> query = qb.prepare();
            List<T> resultList = dao.query(query);
            if (!resultList.isEmpty()) {
                result = resultList.get(0);
            }
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final T findByField(String fieldName, String value) {
        T result = null;
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            Where<T, Long> where = qb.where();
            where.eq(fieldName, value);
            PreparedQuery<T> query = qb.prepare();
            List<T> resultList = dao.query(query);
            if (!resultList.isEmpty()) {
                result = resultList.get(0);
            }
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> getByIds(List<Long> ids) {
        return queryIn("_id", ids, null, false);
    }

    @Override
    public final List<T> getByUserId(long userId) {
        List<T> items = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            Where<T, Long> where = qb.where();
            where.eq("userId", userId);
            qb.setWhere(where);
            items = dao.query(qb.prepare());
        } catch (SQLException e) {
            Log.d(tag, "Can't get dataItem " + Log.getStackTraceString(e));
        }
        return items;
    }

    @Override
    public final List<T> getByUserIds(List<Long> userIds) {
        return queryIn("userId", userIds, null, false);
    }

    @Override
    public final List<T> queryOwned(boolean owned) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            Where<T, Long> where = qb.where();
            where.eq("isOwner", owned);
            qb.setWhere(where);
            result = dao.query(qb.prepare());
        } catch (SQLException e) {
            Timber.d("Can't get dataItem %s", Log.getStackTraceString(e));
        }
        return result;
    }

    @Override
    public final List<T> query(PreparedQuery<T> query) {
        List<T> result = new ArrayList<>();
        try {
            result = dao.query(query);
        } catch (Exception e) {
            Log.d(tag, "Can't get dataItem " + Log.getStackTraceString(e));
        }
        return result;
    }

    @Override
    public final List<T> getAll() {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            result = qb.query();
        } catch (SQLException e) {
            Log.d(tag, "Can't get dataItem " + Log.getStackTraceString(e));
        } catch (RuntimeException e) {
            Log.d(tag, "Can't get dataItem " + Log.getStackTraceString(e));
        }
        return result;
    }

    @Override
    public final List<T> queryByUserAndField(String fieldName, Object fieldValue, String orderByColumn, boolean orderByAsc, long userId) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            if (orderByColumn != null) {
                qb.orderBy(orderByColumn, orderByAsc);
            }
            Where<T, Long> where = qb.where();

            SelectArg arg = new SelectArg();
            arg.setValue(fieldValue);

            where.eq("userId", userId).and().eq(fieldName, arg);
            qb.setWhere(where);
            result = dao.query(qb.prepare());
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> queryEqual(String fieldName, Object fieldValue, String orderByColumn, boolean orderByAsc) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            if (orderByColumn != null) {
                qb.orderBy(orderByColumn, orderByAsc);
            }

            SelectArg arg = new SelectArg();
            Where<T, Long> where = qb.where();
            where.eq(fieldName, arg);
            PreparedQuery<T> query = qb.prepare();
            arg.setValue(fieldValue);
            result = dao.query(query);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> queryNotEqual(String fieldName, Object fieldValue, String orderByColumn, boolean orderByAsc) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            if (orderByColumn != null) {
                qb.orderBy(orderByColumn, orderByAsc);
            }

            SelectArg arg = new SelectArg();
            Where<T, Long> where = qb.where();
            where.ne(fieldName, arg);
            PreparedQuery<T> query = qb.prepare();
            arg.setValue(fieldValue);
            result = dao.query(query);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> queryByFields(String[] fieldNames, Object[] fieldValues, String orderByColumn, boolean orderByAsc) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            if (orderByColumn != null) {
                qb.orderBy(orderByColumn, orderByAsc);
            }
            Where<T, Long> where = qb.where();

            for (int i = 0; i < fieldNames.length; i++) {
                if (fieldValues[i] == null) {
                    where.isNull(fieldNames[i]);
                } else {
                    SelectArg arg = new SelectArg();
                    arg.setValue(fieldValues[i]);
                    where.eq(fieldNames[i], arg);
                }
                if (i != fieldNames.length - 1) {
                    where.and();
                }
            }
            PreparedQuery<T> preparedQuery = qb.prepare();
            result = dao.query(preparedQuery);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> queryIn(String fieldName, Iterable<?> fieldValues, final String orderByColumn, final boolean orderByAsc) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            if (orderByColumn != null) {
                qb.orderBy(orderByColumn, orderByAsc);
            }
            Where<T, Long> where = qb.where();
            where.in(fieldName, fieldValues);
            PreparedQuery<T> preparedQuery = qb.prepare();
            result = dao.query(preparedQuery);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> queryNotIn(String fieldName, Iterable<?> fieldValues, final String orderByColumn, final boolean orderByAsc) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            if (orderByColumn != null) {
                qb.orderBy(orderByColumn, orderByAsc);
            }
            Where<T, Long> where = qb.where();
            where.notIn(fieldName, fieldValues);
            PreparedQuery<T> preparedQuery = qb.prepare();
            result = dao.query(preparedQuery);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final List<T> queryMaxGroupBy(String fieldName, String groupBy) {
        List<T> result = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            qb.orderByRaw("max(" + fieldName + ")");
            qb.groupBy(groupBy);
            result = qb.query();
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final void resetSyncing() {
        updateField("isSyncing", Boolean.FALSE);
    }

    @Override
    public final long countQuery(PreparedQuery<T> query) {
        long count = 0;
        try {
            count = dao.countOf(query);
        } catch (Exception e) {
            Log.d(tag, "Can't get dataItem " + Log.getStackTraceString(e));
        }
        return count;
    }

    @Override
    public final long countWhere(String fieldName, Object fieldValue) {
        long count = 0;
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            SelectArg arg = new SelectArg();
            qb.where().eq(fieldName, arg);
            PreparedQuery<T> prepare = qb.setCountOf(true).prepare();
            arg.setValue(fieldValue);
            count = dao.countOf(prepare);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return count;
    }

    @Override
    public final void clearAll() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), dao.getDataClass());
        } catch (SQLException e) {
            new StringBuilder("Can't clear dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
    }

    /**
     * Not part of the ItemDao interface; runs the SQL directly, lets SQLException through and
     * sends no notification.
     */
    public final int executeRawSql(String query, String... args) throws SQLException {
        return dao.executeRaw(query, args);
    }

    @Override
    public final List<T> getPendingSync() {
        List<T> pendingSync = new ArrayList<>();
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            Where<T, Long> where = qb.where();
            qb.orderBy("_id", true);
            qb.setWhere(where.
                    eq("wasUpdated", true).
                    or().
                    eq("isSynced", false).
                    and().
                    eq("isSyncing", false));

            pendingSync = dao.query(qb.prepare());
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return pendingSync;
    }

    @Override
    public final int updateField(String fieldName, Object fieldValue) {
        int result = 0;
        try {
            UpdateBuilder<T, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(fieldName, fieldValue);
            result = updateBuilder.update();
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final void updateFieldIn(String fieldName, Object fieldValue, Iterable<?> fieldValues) {
        try {
            UpdateBuilder<T, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(fieldName, fieldValue);
            Where<T, Long> where = updateBuilder.where();
            where.in("_id", fieldValues);
            updateBuilder.update();
        } catch (SQLException e) {
            new StringBuilder("Can't update dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
    }

    @Override
    public final T queryLatest(String fieldName, Object fieldValue, String column) {
        T result = null;
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            qb.orderBy(column, false);
            qb.limit(1L);
            Where<T, Long> where = qb.where();
            qb.setWhere(where.eq(fieldName, fieldValue));
            PreparedQuery<T> query = qb.prepare();

            result = dao.queryForFirst(query);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    @Override
    public final T queryLatestByFields(String[] fieldNames, Object[] fieldValues, String column) {
        T result = null;
        try {
            QueryBuilder<T, Long> qb = dao.queryBuilder();
            qb.orderBy(column, false);
            qb.limit(1L);
            Where<T, Long> where = qb.where();


            for (int i = 0; i < fieldNames.length; i++) {
                SelectArg arg = new SelectArg();
                arg.setValue(fieldValues[i]);
                where.eq(fieldNames[i], arg);

                if (i != fieldNames.length - 1) {
                    where.and();
                }
            }
            PreparedQuery<T> query = qb.prepare();
            result = dao.queryForFirst(query);
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(tag);
        }
        return result;
    }

    /**
     * Package-private so SaveItemTask can call it. Null or empty lists are dropped, and onNext
     * runs on the calling thread, inside the batch when called from a callBatchTasks callable.
     */
    void notifyAdded(List<T> user) {
        Observer<ItemsChanged<T>> observer = this.observer;
        if (observer != null && user != null && !user.isEmpty()) {
            ItemsChanged<T> data = new ItemsChanged<>();
            data.setAdded(user);

            observer.onNext(data);
        }
    }


    /**
     * Same rules as notifyAdded, filling the updated list instead.
     */
    void notifyUpdated(List<T> user) {
        Observer<ItemsChanged<T>> observer = this.observer;
        if (observer != null && user != null && !user.isEmpty()) {
            ItemsChanged<T> data = new ItemsChanged<>();
            data.setUpdated(user);

            observer.onNext(data);
        }
    }

    /**
     * Same rules as notifyAdded, filling the deleted list; only this class calls it.
     */
    private void notifyDeleted(List<T> user) {
        Observer<ItemsChanged<T>> observer = this.observer;
        if (observer != null && user != null && !user.isEmpty()) {
            ItemsChanged<T> data = new ItemsChanged<>();
            data.setDeleted(user);

            observer.onNext(data);
        }
    }

    @Override
    public final QueryBuilder<T, Long> newQueryBuilder() {
        return dao.queryBuilder();
    }

    @Override
    public final UpdateBuilder<T, Long> newUpdateBuilder() {
        return dao.updateBuilder();
    }

    @Override
    public final DeleteBuilder<T, Long> newDeleteBuilder() {
        return dao.deleteBuilder();
    }
}
