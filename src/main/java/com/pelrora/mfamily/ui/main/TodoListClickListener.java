package com.pelrora.mfamily.ui.main;

import android.view.View;

import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;

final class TodoListClickListener implements View.OnClickListener {
    private final MainActivityHelper helper;
    private final long taskId;

    TodoListClickListener(MainActivityHelper helper, long taskId) {
        this.helper = helper;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(final View v) {
        MainActivityHelper helper = this.helper;
        long taskId = this.taskId;
        // Uses the one-argument newInstance, unlike showTaskNotification, which also passes a flag
        // and a network id.
        helper.getActivity().openScreenAnimated(Screen.TODO_LIST, TodoListFragment.newInstance(taskId), true);
    }
}
