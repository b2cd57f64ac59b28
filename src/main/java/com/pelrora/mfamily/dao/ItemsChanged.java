/*
 * Groups three lists of changed items into one value; each ItemsChanged built by ItemDaoImpl fills
 * just one of them, leaving the others null. The has methods return true only for a non-null,
 * non-empty list, while the getters return the stored reference, which may be null.
 */
package com.pelrora.mfamily.dao;

import java.util.List;

/**
 * Helper class for mapping lists of added, updated, deleted items into single entity.
 */
public final class ItemsChanged<T> {
    private List<T> added;
    private List<T> updated;
    private List<T> deleted;

    public void setAdded(List<T> added) {
        this.added = added;
    }

    public void setUpdated(List<T> updated) {
        this.updated = updated;
    }

    public void setDeleted(List<T> deleted) {
        this.deleted = deleted;
    }

    public boolean hasAdded() {
        return added != null && !added.isEmpty();
    }

    public boolean hasUpdated() {
        return updated != null && !updated.isEmpty();
    }

    public boolean hasDeleted() {
        return deleted != null && !deleted.isEmpty();
    }

    public List<T> getAdded() {
        return added;
    }

    public List<T> getUpdated() {
        return updated;
    }

    public List<T> getDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        return "ItemsChanged{" +
                "added=" + added +
                ", updated=" + updated +
                ", deleted=" + deleted +
                '}';
    }
}
