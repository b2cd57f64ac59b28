/*
 * Holds the views of one task row in a RecyclerView list and reacts to clicks and long clicks on
 * it. Each handler first maps the adapter row position to an index into the adapter's item list,
 * subtracting one for rows past the adapter's first completed index. A plain click outside
 * selection mode toggles the row's expandable panel and copies the new expanded state onto the
 * item. In selection mode, clicks and long clicks flip the item's selected flag, redraw the row
 * and pass the adapter to updateSelectionMode. A long click outside selection mode turns selection
 * mode on and selects the item.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrora.mfamily.ui.views.ExpandablePanel;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class TaskViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    private final View view;
    private final ExpandablePanel expandablePanel;
    private final View expandablePanelHeader;
    private final TextView taskDescription;
    private final TextView fromTo;
    private final ImageView taskHoleIcon;
    private final MaterialProgressBar progressBar;
    private final View noReminders;
    private final View createGeoReminder;
    private final View createTimeReminder;
    private final View geoReminderLayout;
    private final TextView geoReminderPlace;
    private final View deleteGeoReminder;
    private final Button viewRoute;
    private final View timeReminderLayout;
    private final TextView timeReminderPlace;
    private final View deleteTimeReminder;
    private final TextView editTask;
    private final TextView cantDoIt;
    private final View editRejectLayout;
    /**
     * Invoked after every selection change: on each long click, and on a plain click only in
     * selection mode.
     */
    private final RefreshListener listener;
    final TodoListAdapter adapter;
    
    public final View getView() {
        return view;
    }
    
    public final ExpandablePanel getExpandablePanel() {
        return expandablePanel;
    }
    
    public final View getExpandablePanelHeader() {
        return expandablePanelHeader;
    }
    
    public final TextView getTaskDescription() {
        return taskDescription;
    }
    
    public final TextView getFromTo() {
        return fromTo;
    }
    
    public final ImageView getTaskHoleIcon() {
        return taskHoleIcon;
    }
    
    public final MaterialProgressBar getProgressBar() {
        return progressBar;
    }
    
    public final View getNoReminders() {
        return noReminders;
    }
    
    public final View getCreateGeoReminder() {
        return createGeoReminder;
    }
    
    public final View getCreateTimeReminder() {
        return createTimeReminder;
    }
    
    public final View getGeoReminderLayout() {
        return geoReminderLayout;
    }
    
    public final TextView getGeoReminderPlace() {
        return geoReminderPlace;
    }
    
    public final View getDeleteGeoReminder() {
        return deleteGeoReminder;
    }
    
    public final Button getViewRoute() {
        return viewRoute;
    }
    
    public final View getTimeReminderLayout() {
        return timeReminderLayout;
    }
    
    public final TextView getTimeReminderPlace() {
        return timeReminderPlace;
    }
    
    public final View getDeleteTimeReminder() {
        return deleteTimeReminder;
    }
    
    public final TextView getEditTask() {
        return editTask;
    }
    
    public final TextView getCantDoIt() {
        return cantDoIt;
    }
    
    public final View getEditRejectLayout() {
        return editRejectLayout;
    }
    
    /**
     * Stores the given views and collaborators unchanged and registers no listeners itself.
     */
    public TaskViewHolder(TodoListAdapter adapter, View view, ExpandablePanel expandablePanel, View expandablePanelHeader, TextView taskDescription, TextView fromTo, ImageView taskHoleIcon, MaterialProgressBar progressBar, View noReminders, View createGeoReminder, View createTimeReminder, View geoReminderLayout, TextView geoReminderPlace, View deleteGeoReminder, Button viewRoute, View timeReminderLayout, TextView timeReminderPlace, View deleteTimeReminder, TextView editTask, TextView cantDoIt, View editRejectLayout, RefreshListener listener) {
        super(view);
        this.adapter = adapter;
        this.view = view;
        this.expandablePanel = expandablePanel;
        this.expandablePanelHeader = expandablePanelHeader;
        this.taskDescription = taskDescription;
        this.fromTo = fromTo;
        this.taskHoleIcon = taskHoleIcon;
        this.progressBar = progressBar;
        this.noReminders = noReminders;
        this.createGeoReminder = createGeoReminder;
        this.createTimeReminder = createTimeReminder;
        this.geoReminderLayout = geoReminderLayout;
        this.geoReminderPlace = geoReminderPlace;
        this.deleteGeoReminder = deleteGeoReminder;
        this.viewRoute = viewRoute;
        this.timeReminderLayout = timeReminderLayout;
        this.timeReminderPlace = timeReminderPlace;
        this.deleteTimeReminder = deleteTimeReminder;
        this.editTask = editTask;
        this.cantDoIt = cantDoIt;
        this.editRejectLayout = editRejectLayout;
        this.listener = listener;
    }
    
    @Override
    public final void onClick(View view) {
        // With a first completed index of 3, adapter position 5 maps to item 4, while position 3
        // stays item 3, because only positions strictly greater are shifted.
        int p;
        // rows after the separator are shifted by one against the item list
        if (this.getAdapterPosition() > this.adapter.getFirstCompletedIndex()) {
            p = this.getAdapterPosition() - 1;
        } else {
            p = this.getAdapterPosition();
        }
        // Outside selection mode a click only expands or collapses the row and returns before any
        // selection logic runs.
        if (!this.adapter.isSelectionMode()) {
            ExpandablePanel.toggle(expandablePanel);
            // Reads isExpanded after the toggle, so the item stores the panel's new state rather
            // than the old one.
            this.adapter.getItems().get(p).setEnabled(this.expandablePanel.isExpanded());
            return;
        }
        this.adapter.getItems().get(p).setSelected(!this.adapter.getItems().get(p).isSelected());
        this.listener.refresh();
        // Notifies with the raw adapter position rather than p, because the adapter addresses rows
        // with the separator included.
        this.adapter.notifyItemChanged(this.getAdapterPosition());
        TodoListAdapter.updateSelectionMode(this.adapter);
    }
    
    @Override
    public final boolean onLongClick(View view) {
        int p;
        // rows after the separator are shifted by one against the item list
        if (this.getAdapterPosition() > this.adapter.getFirstCompletedIndex()) {
            p = this.getAdapterPosition() - 1;
        } else {
            p = this.getAdapterPosition();
        }
        // Already in selection mode, a long click acts like a plain click and flips the item's
        // selection.
        if (this.adapter.isSelectionMode()) {
            this.adapter.getItems().get(p).setSelected(!this.adapter.getItems().get(p).isSelected());
            this.adapter.notifyItemChanged(this.getAdapterPosition());
            TodoListAdapter.updateSelectionMode(this.adapter);
        } else {
            // Selection mode is switched on before the item is marked, so the redraw of this row
            // already sees the adapter in selection mode.
            this.adapter.setSelectionMode(true);
            this.adapter.getItems().get(p).setSelected(true);
            this.adapter.notifyItemChanged(this.getAdapterPosition());
            TodoListAdapter.updateSelectionMode(this.adapter);
        }
        this.listener.refresh();
        // Returning true consumes the long click, so Android does not also deliver a plain click
        // for the same press.
        return true;
    }
}
