/*
 * Sorts tasks by descending priority value, so the queue head is the most important task: HIGH (3)
 * against LOW (1) compares as -1, which puts HIGH first.
 */
package com.pelrora.mfamily.concurrent.priority;

import java.util.Comparator;

/**
 * Comparator for priorities in {@link com.pelrora.mfamily.concurrent.priority.PriorityExecutor}.
 */
final class PriorityComparator<T extends PriorityTask> implements Comparator<T> {
    @Override
    public final int compare(T task1, T task2) {
        return -task1.getPriority().getValue().compareTo(task2.getPriority().getValue());
    }
}
