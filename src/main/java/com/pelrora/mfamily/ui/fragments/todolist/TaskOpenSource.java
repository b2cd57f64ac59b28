/*
 * Where a task screen was opened from: a task dialog or the tasks list.
 */
package com.pelrora.mfamily.ui.fragments.todolist;

public enum TaskOpenSource {
    TASK_DIALOG,
    TASKS_LIST
}
