package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

/** The time reminder of a task, in seconds. */
public final class TaskReminderRemote {
    /**
     * Seconds as an Integer. A null value leaves time_reminder out of the JSON.
     */
    @SerializedName("time_reminder")
    private final Integer timeReminder;

    public TaskReminderRemote(Integer timeReminder) {
        this.timeReminder = timeReminder;
    }

    public Integer getTimeReminder() { return timeReminder; }
}
