package com.pelrora.mfamily.network.requests;

import com.google.gson.annotations.SerializedName;

/**
 * What the app already has, per kind of data (the newest time or id it holds); the server answers
 * which kinds have something newer.
 */
public final class NewDataRequest {
    @SerializedName("last_invitation_timestamp")
    private final Integer invitationTime;
    /**
     * Invites and own areas are compared by id, not time: pass the largest id held, as with the
     * greater-than-id queries of InvitationService.loadAll and AreaService.loadMy.
     */
    @SerializedName("last_invite_id")
    private final Long inviteId;
    @SerializedName("last_my_area_id")
    private final Long myAreaId;
    @SerializedName("last_area_on_me_timestamp")
    private final Integer areaTime;
    @SerializedName("last_alert_timestamp")
    private final Integer alertTime;
    @SerializedName("last_checkin_timestamp")
    private final Integer checkinTime;
    @SerializedName("last_my_circle_transition_timestamp")
    private final Integer myTransitionTime;
    @SerializedName("last_circle_transition_timestamp")
    private final Integer transitionTime;
    @SerializedName("last_todo_task_timestamp")
    private final Integer taskTime;
    /**
     * This is the only time held as a Long; the other times are Integer.
     */
    @SerializedName("last_friends_timestamp")
    private final Long friendsTime;

    /**
     * Six Integer times sit side by side, as do two Long ids, so a swapped pair still compiles and
     * quietly asks about the wrong kind.
     */
    public NewDataRequest(Integer invitationTime, Long inviteId, Long myAreaId, Integer areaTime, Integer alertTime,
                          Integer checkinTime, Integer myTransitionTime, Integer transitionTime, Integer taskTime,
                          Long friendsTime) {
        this.invitationTime = invitationTime;
        this.inviteId = inviteId;
        this.myAreaId = myAreaId;
        this.areaTime = areaTime;
        this.alertTime = alertTime;
        this.checkinTime = checkinTime;
        this.myTransitionTime = myTransitionTime;
        this.transitionTime = transitionTime;
        this.taskTime = taskTime;
        this.friendsTime = friendsTime;
    }
}
