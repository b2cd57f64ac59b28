package com.pelrora.mfamily.ui.circles;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelrora.mfamily.ui.adapters.ImageViewHolder;
import com.pelrora.mfamily.ui.adapters.TaskViewHolder;
import com.pelrora.mfamily.ui.adapters.TodoListAdapter;

public final class CircleItemTouchCallback extends ItemTouchHelper.SimpleCallback {
   private final TodoListAdapter adapter;

   // A drop is allowed only when both positions lie on the same side of the first completed item.
   @Override
   public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      Intrinsics.checkParameterIsNotNull(viewHolder, "current");
      Intrinsics.checkParameterIsNotNull(target, "target");
      if (viewHolder instanceof TaskViewHolder && target instanceof TaskViewHolder) {
         TaskViewHolder currentHolder = (TaskViewHolder)viewHolder;
         int currentPosition = currentHolder.getAdapterPosition();
         TaskViewHolder targetHolder = (TaskViewHolder)target;
         // min and max are the lower and higher of the two adapter positions.
         int min = currentPosition < targetHolder.getAdapterPosition() ? currentHolder.getAdapterPosition() : targetHolder.getAdapterPosition();
         int max = currentHolder.getAdapterPosition() > targetHolder.getAdapterPosition() ? currentHolder.getAdapterPosition() : targetHolder.getAdapterPosition();
         int firstCompleted = adapter.getFirstCompletedIndex();
         // With the first completed item at 5, dragging 2 over 4 passes (max 4 < 5) and 6 over 8
         // passes (min 6 > 5). Dragging 3 over 7 spans the boundary and is refused, and any range
         // that includes 5 itself fails both tests.
         return min > firstCompleted || max < firstCompleted;
      } else {
         // A drop is refused whenever either holder is not a task row.
         return false;
      }
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
      Intrinsics.checkParameterIsNotNull(target, "target");
      // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the dragged
      // row from its new position.
      this.adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
      return true;
   }

   @Override
   public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
      // super resets the dragged view before the adapter is told the move is finished.
      super.clearView(recyclerView, viewHolder);
      this.adapter.onItemMoveFinished(viewHolder);
   }

   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
      // Zero flags make image rows undraggable; every other row uses the up and down directions
      // from the constructor.
      return viewHolder instanceof ImageViewHolder ? 0 : super.getMovementFlags(recyclerView, viewHolder);
   }

   // Rows are only dragged up and down; swiping is off, so onSwiped is never called.
   @Override
   public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
   }

   public CircleItemTouchCallback(TodoListAdapter adapter) {
      // Drag directions are up and down; 0 turns swiping off.
      super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
      Intrinsics.checkParameterIsNotNull(adapter, "adapter");
      this.adapter = adapter;
   }
}
