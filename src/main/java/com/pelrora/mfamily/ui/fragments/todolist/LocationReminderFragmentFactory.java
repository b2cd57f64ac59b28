/*
 * Builds a LocationReminderFragment whose arguments hold where it was opened from, the originating
 * screen and whether it updates an existing task. The private constructor is reachable only
 * through the byte overload.
 */
package com.pelrora.mfamily.ui.fragments.todolist;

import android.support.v4.app.Fragment;

import com.pelrora.mfamily.ui.dialogs.FromSource;

import kotlin.TuplesKt;

import org.jetbrains.anko.support.v4.SupportKt;

public final class LocationReminderFragmentFactory {
    private LocationReminderFragmentFactory() {}

    public LocationReminderFragmentFactory(byte unused) {
        this();
    }

    public static LocationReminderFragment newInstance(TaskOpenSource from, FromSource fromFragment,
                                                       boolean taskUpdatingMode) {
        // Both enums are stored by ordinal, so reordering the TaskOpenSource or FromSource
        // constants changes the stored values.
        return (LocationReminderFragment) SupportKt.withArguments((Fragment) new LocationReminderFragment(),
                TuplesKt.to(LocationReminderFragment.fromKey(), from.ordinal()),
                TuplesKt.to(LocationReminderFragment.taskUpdatingModeKey(), taskUpdatingMode),
                TuplesKt.to(LocationReminderFragment.fromFragmentKey(), fromFragment.ordinal()));
    }
}
