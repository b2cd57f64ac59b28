package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;

/**
 * Opens the to-do list of the given user and keeps the current screen in the back stack.
 */
final class MainActivity$34 implements View.OnClickListener {
   final MainActivity activity;
   final long userId;

   MainActivity$34(MainActivity activity, long userId) {
      this.activity = activity;
      this.userId = userId;
   }

   @Override
   public final void onClick(View view) {
      this.activity.openScreenWithFragment(ScreenType.TODO_LIST, TodoListFragment.newInstance(this.userId), true);
   }
}
