package com.pelrora.mfamily.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.pelrora.mfamily.storage.model.Item;

import java.sql.SQLException;
import java.util.List;

import rx.Observer;

/**
 * Dao with CRUD operations on Item objects.
 * Notifies its observer about added, updated and deleted items.
 */
public interface ItemDao<T extends Item> {

    /**
     * Creates a new DatabaseItem in the Database and notifies it's observable.
     *
     * @param user the dataItem that will be added to the database
     * @throws SQLException
     */
    void create(T user) throws SQLException;

    /**
     * Deletes the specified DatabaseItem from the database and notifies it's observable;
     *
     * @param user the object to delete from the database
     * @return The number of rows affected
     * @throws SQLException
     */
    int delete(T user) throws SQLException;

    /**
     * Creates or Update a specified object to the database or updates it if already exists.
     * Return true if transaction succeed.
     *
     * @param user the object to create
     */
    boolean createOrUpdate(T user);

    /**
     * Creates or updates each element of the list in one batch and notifies the observer.
     *
     * @param list the list to create or update
     */
    void saveOrUpdateList(List<T> list);

    /**
     * Sets the observer which will be triggered when the database change.
     *
     * @param observer the observer to attach.
     */
    void setObserver(Observer<ItemsChanged<T>> observer);

    /**
     * Updates an existing item in the database.
     *
     * @param user the object to be updated in the database
     * @return true if the update finished successfully, false otherwise
     */
    boolean update(T user);

    /**
     * Updates the given list elements in the database.
     *
     * @param list the list with objects to update.
     * @return The number of elements updated.
     */
    int updateAll(List<T> list);

    /**
     * Saves or updates a given element in a new transaction.
     *
     * @param clientProposal the element to save or update.
     * @param isServerCall   if true then an existing element is updated; a missing one is always created.
     * @return the given element, or null if saving failed
     */
    T saveItem(T clientProposal, boolean isServerCall);

    /**
     * Saves or updates list of items.
     *
     * @param items the items to save or update
     * @return the given elements; if isServerCall is false, only the newly created ones
     */
    List<T> saveList(List<T> items, boolean isServerCall);

    /**
     * Deletes the item and notifies the observer; errors are logged and give 0.
     */
    int deleteItem(T user);

    int deleteAll(List<T> clientProposals);

    /**
     * Returns true when at least one row with this network id was deleted.
     */
    boolean deleteByNetworkId(long networkId);

    T getById(long id);

    /**
     * Returns the first row with this network id, or null.
     */
    T getByNetworkId(long id);

    T findByField(String fieldName, String value);

    List<T> getByIds(List<Long> ids);

    List<T> getByUserId(long userId);

    List<T> getByUserIds(List<Long> userIds);

    /**
     * Returns rows whose isOwner equals owned; an empty list on error.
     */
    List<T> queryOwned(boolean owned);

    List<T> query(PreparedQuery<T> where);

    List<T> getAll();

    /**
     * Matches rows of the given user whose field equals the value; a null orderBy leaves the order
     * unset.
     */
    List<T> queryByUserAndField(String fieldName, Object fieldValue, String orderBy, boolean ascending, long userId);

    List<T> queryEqual(String fieldName, Object fieldValue, String orderBy, boolean ascending);

    List<T> queryNotEqual(String fieldName, Object fieldValue, String orderBy, boolean ascending);

    /**
     * The two arrays pair up by index; a null value matches IS NULL.
     */
    List<T> queryByFields(String[] fieldNames, Object[] fieldValues, String orderBy, boolean ascending);

    List<T> queryIn(String fieldName, Iterable<?> fieldValues, final String orderBy, final boolean ascending);

    List<T> queryNotIn(String fieldName, Iterable<?> fieldValues, final String orderBy, final boolean ascending);

    /**
     * Groups by groupBy and orders by the largest fieldName in each group.
     */
    List<T> queryMaxGroupBy(String fieldName, String groupBy);

    long countWhere(String fieldName, Object fieldValue);

    long countQuery(PreparedQuery<T> query);

    /**
     * Returns the matching row with the highest value in orderBy, or null.
     */
    T queryLatest(String fieldName, Object fieldValue, String orderBy);

    T queryLatestByFields(String[] fieldNames, Object[] fieldValues, String orderBy);

    void clearAll();

    /**
     * Returns rows updated or unsynced that are not currently syncing, in ascending _id order.
     */
    List<T> getPendingSync();

    /**
     * Sets the field on every row; returns the number of rows changed.
     */
    int updateField(String fieldName, Object fieldValue);

    void updateFieldIn(String fieldName, Object fieldValue, Iterable<?> fieldValues);

    /**
     * Sets isSyncing to false on every row.
     */
    void resetSyncing();

    QueryBuilder<T, Long> newQueryBuilder();

    UpdateBuilder<T, Long> newUpdateBuilder();

    DeleteBuilder<T, Long> newDeleteBuilder();
}
