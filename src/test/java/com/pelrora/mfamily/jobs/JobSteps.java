package com.pelrora.mfamily.jobs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Steps the job tests share. */
public final class JobSteps {
    private JobSteps() {
    }

    /** Polls the main looper until the call answers non-null (or true). */
    static <T> T waitFor(Callable<T> call) throws Exception {
        // 300 polls with 100 ms sleeps: about 30 s plus the time spent in the calls.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            T value = call.call();
            // null and Boolean.FALSE both mean "not yet". Any other value ends the wait and is
            // returned, so a found view or intent can be used directly.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the row of a list at that position, whether or not the list has laid it out. */
    static void click(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The row of a list at that position; made and bound as the list would if it is not shown. */
    static View row(RecyclerView list, int position) {
        // Gives null for a row that is not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder != null) return holder.itemView;
        RecyclerView.Adapter adapter = list.getAdapter();
        // The fallback holder is not a child of the list. Clicking it runs the bound listener and
        // nothing more.
        holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The names a horizontal list shows, as long as each row lies beside the one before, within the list, its name whole. */
    public static List<String> namesSideBySide(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        Rect shown = new Rect();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(nameId);
            // A row that starts before the previous one ends overlaps it and is reported as
            // "(cut)".
            boolean beside = i == 0 || row.getLeft() >= list.getChildAt(i - 1).getRight();
            // getGlobalVisibleRect is false when the name is fully hidden. A smaller visible
            // height means it is clipped.
            boolean whole = name.isShown() && name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight();
            names.add(beside && whole && row.getRight() <= list.getWidth() ? name.getText().toString() : "(cut)");
        }
        return names;
    }
}
