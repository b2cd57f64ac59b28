package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

/**
 * A to-do task as the task calls send and return it; status is the ordinal of the task status,
 * times are in seconds.
 */
public final class RemoteTask {
    /**
     * id is not final and has no setter, so only Gson fills it, from a server reply.
     */
    @SerializedName("id")
    private Long id;
    @SerializedName("owner_id")
    private final Long authorId;
    @SerializedName("assignee_id")
    private final Long assigneeId;
    @SerializedName("title")
    private final String name;
    /**
     * Holds the ordinal of the task status, so reordering that enum changes what is sent and read.
     */
    @SerializedName("status")
    private final Integer status;
    @SerializedName("created_at")
    private final Integer creationTimestamp;
    @SerializedName("updated_at")
    private final Integer updateTimestamp;
    /**
     * No constructor or setter writes actionUserId. It comes only from server JSON.
     */
    @SerializedName("action_user_id")
    private Long actionUserId;
    /**
     * Filled through setTimeReminder. Left null, it is omitted from the JSON.
     */
    @SerializedName("reminder")
    private TaskReminderRemote reminder;
    @SerializedName("location_rule")
    private GeoRuleRemote locationRule;

    public RemoteTask(Long authorId, Long assigneeId, String name, Integer status, Integer creationTimestamp,
                      Integer updateTimestamp) {
        this.authorId = authorId;
        this.assigneeId = assigneeId;
        this.name = name;
        this.status = status;
        this.creationTimestamp = creationTimestamp;
        this.updateTimestamp = updateTimestamp;
    }

    public Long getId() { return id; }
    public Long getAuthorId() { return authorId; }
    public Long getAssigneeId() { return assigneeId; }
    public String getName() { return name; }
    public Integer getStatus() { return status; }
    public Integer getCreationTimestamp() { return creationTimestamp; }
    public Integer getUpdateTimestamp() { return updateTimestamp; }
    public Long getActionUserId() { return actionUserId; }
    public TaskReminderRemote getReminder() { return reminder; }
    public void setTimeReminder(TaskReminderRemote reminder) { this.reminder = reminder; }
    public void setLocationRule(GeoRuleRemote locationRule) { this.locationRule = locationRule; }
    public GeoRuleRemote getLocationReminder() { return locationRule; }
}
