/*
 * Two unit systems for showing distances: metric and imperial.
 */
package com.pelrora.mfamily.ui.fragments.todolist;

public enum DistanceUnit {
    METRIC,
    IMPERIAL
}
