/*
 * Runs one save inside ItemDaoImpl.saveItem's callBatchTasks: it finds the stored row by id or
 * networkId, inserts the item if none exists, or else updates it only when the update flag is set.
 * It writes through the owner's dao field and reports the change through the owner's notifyAdded
 * or notifyUpdated.
 */
package com.pelrora.mfamily.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.pelrora.mfamily.storage.model.Item;

import java.util.Collections;
import java.util.concurrent.Callable;

final class SaveItemTask implements Callable<Object> {
    final ItemDaoImpl owner;
    final Item item;
    final boolean update;

    SaveItemTask(ItemDaoImpl owner, Item item, boolean update) {
        this.owner = owner;
        this.item = item;
        this.update = update;
    }

    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     * @throws Exception if unable to compute a result
     */
    @Override
    public final Object call() throws Exception {
        Item _item = null;
        // Long.MIN_VALUE marks an unset id; only when the id is unset is networkId tried, and a
        // match copies its primary key onto the item.
        if (item.getId() != Long.MIN_VALUE) {
            _item = (Item) owner.dao.queryForId(item.getId());
        } else if (item.getNetworkId() != Long.MIN_VALUE) {
            QueryBuilder<Item, Long> qb = owner.dao.queryBuilder();
            Where<Item, Long> where = qb.where();
            where.eq("networkId", item.getNetworkId());
            qb.setWhere(where);
            _item = (Item) owner.dao.queryForFirst(qb.prepare());
            if (_item != null) {
                item.setId(_item.getId());
            }
        }

        if (_item == null) {
            owner.dao.create(item);
            owner.notifyAdded(Collections.singletonList(item));
        } else {
            // When update is false, an existing row is left untouched and nothing is notified.
            if (update) {
                owner.dao.update(item);
                owner.notifyUpdated(Collections.singletonList(item));
            }
        }
        return null;
    }
}
