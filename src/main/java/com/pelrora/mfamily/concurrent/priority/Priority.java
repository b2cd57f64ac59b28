/*
 * Four levels whose integer values rise with importance, from LOW at 1 to EXTRA_HIGH at 4;
 * PriorityComparator orders tasks by these values.
 */
package com.pelrora.mfamily.concurrent.priority;

/**
 * Definition of priorities for different tasks.
 */
public enum Priority {

    LOW(1),
    MEDIUM(2),
    HIGH(3),
    EXTRA_HIGH(4);

    private Integer value;

    Priority(int value) {
        this.value = value;
    }

    public final Integer getValue() {
        return value;
    }
}
