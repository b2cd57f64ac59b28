package com.pelrora.mfamily.ui.circles;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dn;

import com.pelrora.mfamily.ui.adapters.ImageViewHolder;
import com.pelrora.mfamily.ui.adapters.TaskViewHolder;
import com.pelrora.mfamily.ui.adapters.TodoListAdapter;

public final class CircleItemTouchCallback extends android.support.v7.widget.a.e_2 {
   private final TodoListAdapter adapter;

   // A drop is allowed only when both positions lie on the same side of the first completed item.
   public boolean a(RecyclerView recyclerView, dn viewHolder, dn target) {
      b.e.b.k.b(recyclerView, "recyclerView");
      b.e.b.k.b(viewHolder, "current");
      b.e.b.k.b(target, "target");
      if (viewHolder instanceof TaskViewHolder && target instanceof TaskViewHolder) {
         TaskViewHolder currentHolder = (TaskViewHolder)viewHolder;
         // e() gives the holder's adapter position.
         int currentPosition = currentHolder.e();
         TaskViewHolder targetHolder = (TaskViewHolder)target;
         int min = currentPosition < targetHolder.e() ? currentHolder.e() : targetHolder.e();
         int max = currentHolder.e() > targetHolder.e() ? currentHolder.e() : targetHolder.e();
         int firstCompleted = adapter.getFirstCompletedIndex();
         // A range touching the first completed index itself is refused.
         return min > firstCompleted || max < firstCompleted;
      } else {
         return false;
      }
   }

   public boolean b(RecyclerView recyclerView, dn viewHolder, dn target) {
      b.e.b.k.b(recyclerView, "recyclerView");
      b.e.b.k.b(viewHolder, "viewHolder");
      b.e.b.k.b(target, "target");
      // The adapter moves the item at every step; true confirms the move to the helper.
      this.adapter.moveItem(viewHolder.e(), target.e());
      return true;
   }

   public void c(RecyclerView recyclerView, dn viewHolder) {
      b.e.b.k.b(recyclerView, "recyclerView");
      b.e.b.k.b(viewHolder, "viewHolder");
      // The base clear-view step runs first so the item's look is reset before the adapter is told
      // the drag ended.
      super.c(recyclerView, viewHolder);
      this.adapter.onItemMoveFinished(viewHolder);
   }

   public int d(RecyclerView recyclerView, dn viewHolder) {
      b.e.b.k.b(recyclerView, "recyclerView");
      b.e.b.k.b(viewHolder, "viewHolder");
      // Image rows return 0, so they can never be dragged or swiped.
      return viewHolder instanceof ImageViewHolder ? 0 : super.d(recyclerView, viewHolder);
   }

   public CircleItemTouchCallback(TodoListAdapter adapter) {
      super();
      b.e.b.k.b(adapter, "adapter");
      this.adapter = adapter;
   }
}
