/*
 * Orders tasks so that non-completed ones come before completed ones. Non-completed tasks ascend
 * by sort field and completed tasks descend by it.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.TaskItem.TaskStatus;
import com.pelrora.mfamily.ui.adapters.listitem.TaskSelectItem;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class TaskComparator implements Comparator<TaskSelectItem> {

    @Override
    public final int compare(TaskSelectItem lhs, TaskSelectItem rhs) {
        Intrinsics.checkParameterIsNotNull(lhs, "lhs");
        Intrinsics.checkParameterIsNotNull(rhs, "rhs");
        // areEqual is null-tolerant, so a task with a null status counts as not completed.
        if (!Intrinsics.areEqual(lhs.getTask().getTaskStatus(), TaskStatus.COMPLETED) && Intrinsics.areEqual(rhs.getTask().getTaskStatus(),
                TaskStatus.COMPLETED)) return -1;
        else if (Intrinsics.areEqual(lhs.getTask().getTaskStatus(), TaskStatus.COMPLETED) && !Intrinsics.areEqual(rhs.getTask().getTaskStatus(),
                TaskStatus.COMPLETED)) return 1;
        else if (!Intrinsics.areEqual(lhs.getTask().getTaskStatus(), TaskStatus.COMPLETED))
            return Double.compare(lhs.getTask().getSortField(), rhs.getTask().getSortField());
        else  return Double.compare(rhs.getTask().getSortField(), lhs.getTask().getSortField());
    }
}
