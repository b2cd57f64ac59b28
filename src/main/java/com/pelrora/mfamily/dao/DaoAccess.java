package com.pelrora.mfamily.dao;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pelrora.mfamily.storage.model.Item;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Repository-style access to one ItemDao: finders by field and user, and the dao's change events
 * as an Observable.
 */
public final class DaoAccess<T extends Item> {
    private final ItemDao<T> dao;
    /**
     * A PublishSubject gives a subscriber only the changes made after it subscribes; nothing is
     * replayed.
     */
    private final PublishSubject<ItemsChanged<T>> changes = PublishSubject.create();

    public DaoAccess(ItemDao<T> dao) {
        this.dao = dao;
        // The dao publishes its change events into this subject.
        dao.setObserver(changes);
    }

    public final Observable<ItemsChanged<T>> observeAll() {
        // Returned as a plain Observable, so callers can subscribe but cannot push events.
        return changes.asObservable();
    }

    public final Observable<ItemsChanged<T>> observeChanges() {
        // Same subject as observeAll, so both give the same events.
        return changes.asObservable();
    }

    public final T findOneBy(String fieldName, Object value) {
        List<T> items = dao.queryEqual(fieldName, value, null, false);
        // A null or empty result gives null. No order is given, so with several matches any one
        // may come first.
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    public final T findLatestBy(String fieldName, Object value, String orderBy) {
        return dao.queryLatest(fieldName, value, orderBy);
    }

    public final List<T> findAllByUserId(long userId) {
        return dao.getByUserId(userId);
    }

    public final List<T> findByIds(List<Long> userIds) {
        return dao.getByUserIds(userIds);
    }

    public final List<T> queryByFields(String[] fieldNames, Object[] values, String orderBy, boolean ascending) {
        return dao.queryByFields(fieldNames, values, orderBy, ascending);
    }

    public final List<T> query(PreparedQuery<T> query) {
        return dao.query(query);
    }

    public final QueryBuilder<T, Long> getQueryBuilder() {
        return dao.newQueryBuilder();
    }

    public final List<T> getAll() {
        return dao.getAll();
    }

    public final List<T> saveAll(List<T> items, boolean isServerCall) {
        return dao.saveList(items, isServerCall);
    }

    public final int delete(T item) {
        return dao.deleteItem(item);
    }

    public final int deleteAll(List<T> items) {
        return dao.deleteAll(items);
    }

    public final boolean deleteById(long networkId) {
        return dao.deleteByNetworkId(networkId);
    }

    public final void clearTable() {
        dao.clearAll();
    }
}
