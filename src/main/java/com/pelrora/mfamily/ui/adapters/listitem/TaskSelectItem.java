/*
 * Task wrapper for selection lists that carries selected, enabled and visible flags; the task is
 * required, and no setter replaces it.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.pelrora.mfamily.storage.model.TaskItem;

import kotlin.jvm.internal.Intrinsics;

public final class TaskSelectItem
{
    private TaskItem task;
    /**
     * This flag is independent of enabled and visible; nothing here stops a disabled item from
     * being selected.
     */
    private boolean selected;
    private boolean enabled;
    private boolean isVisible;

    public final TaskItem getTask()
    {
        return this.task;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final boolean isSelected()
    {
        return this.selected;
    }

    public final void setVisible(boolean isVisible)
    {
        this.isVisible = isVisible;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final boolean isVisible()
    {
        return this.isVisible;
    }

    public TaskSelectItem(TaskItem task, boolean isSelected)
    {
        Intrinsics.checkParameterIsNotNull(task, "task");
        this.task = task;
        this.selected = isSelected;
        // New items start disabled and hidden, whatever the selected argument says.
        this.enabled = false;
        this.isVisible = false;
    }

    /**
     * The byte argument is ignored, so this behaves exactly like the two-argument constructor.
     */
    public TaskSelectItem(TaskItem task, boolean isSelected, byte marker)
    {
        this(task, isSelected);
    }
}
