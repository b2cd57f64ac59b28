package com.pelrora.mfamily.ui.fragments.todolist;

import android.support.v4.app.Fragment;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.support.v4.SupportKt;

public final class TodoListFragmentFactory {
    private TodoListFragmentFactory() {}

    public TodoListFragmentFactory(byte unused) {
        this();
    }

    // Bits 2 and 4 of defaultsMask replace userId and circleId with -1.
    public static TodoListFragment newInstanceWithDefaults(long userId, long circleId, int defaultsMask) {
        // Example: defaultsMask 6 sets both bits and gives newInstance(true, -1, -1), while mask 2
        // replaces only userId. Single-task mode is always true on this path.
        return newInstance(true, (defaultsMask & 2) != 0 ? -1L : userId, (defaultsMask & 4) != 0 ? -1L : circleId);
    }

    public static TodoListFragment newInstance(boolean singleTask, long userId, long circleId) {
        Fragment fragment = new TodoListFragment();
        Pair[] params = new Pair[3];
        params[0] = TuplesKt.to(TodoListFragment.singleTaskKey(), singleTask);
        params[1] = TuplesKt.to(TodoListFragment.userIdKey(), userId);
        params[2] = TuplesKt.to(TodoListFragment.circleIdKey(), circleId);
        return (TodoListFragment) SupportKt.withArguments(fragment, params);
    }
}
