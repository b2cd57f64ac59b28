/*
 * Carries eleven yes/no flags from one JSON response, each telling whether new items of one kind
 * exist: alerts, friends, check-ins, invitations, push, own and other circle transitions, tasks,
 * areas on me, own areas and invites. The private no-argument constructor starts every flag at
 * false. Gson can call a private no-arg constructor and write final fields by reflection, and
 * overwrites each flag whose key is in the JSON; a missing key keeps false. No method here changes
 * a flag after that.
 */
package com.pelrora.mfamily.network.remote;

import com.google.gson.annotations.SerializedName;

public final class NewDataResponse {
    @SerializedName("new_alerts_exist")
    private final boolean alertsExist;
    @SerializedName("new_friends_exist")
    private final boolean friendsExist;
    @SerializedName("new_checkins_exist")
    private final boolean checkInsExist;
    @SerializedName("new_invitations_exist")
    private final boolean invitationsExist;
    @SerializedName("new_push_exist")
    private final boolean pushExist;
    @SerializedName("new_my_circle_transitions_exist")
    private final boolean myCircleTransitionsExist;
    @SerializedName("new_todo_task_exist")
    private final boolean tasksExist;
    @SerializedName("new_areas_on_me_exist")
    private final boolean areasOnMeExist;
    @SerializedName("new_circle_transitions_exist")
    private final boolean circleTransitionsExist;
    @SerializedName("new_my_areas_exist")
    private final boolean myAreasExist;
    @SerializedName("new_invites_exist")
    private final boolean invitesExist;

    /**
     * Final fields must be assigned in the constructor. The false written here is the value any
     * flag keeps when its key is absent from the response.
     */
    private NewDataResponse() {
        this.alertsExist = false;
        this.friendsExist = false;
        this.checkInsExist = false;
        this.invitationsExist = false;
        this.pushExist = false;
        this.myCircleTransitionsExist = false;
        this.tasksExist = false;
        this.areasOnMeExist = false;
        this.circleTransitionsExist = false;
        this.myAreasExist = false;
        this.invitesExist = false;
    }

    public final boolean getAlertsExist() {
        return this.alertsExist;
    }

    public final boolean getFriendsExist() {
        return this.friendsExist;
    }

    public final boolean getCheckInsExist() {
        return this.checkInsExist;
    }

    public final boolean getInvitationsExist() {
        return this.invitationsExist;
    }

    public final boolean getMyCircleTransitionsExist() {
        return this.myCircleTransitionsExist;
    }

    public final boolean getTasksExist() {
        return this.tasksExist;
    }

    public final boolean getAreasOnMeExist() {
        return this.areasOnMeExist;
    }

    public final boolean getCircleTransitionsExist() {
        return this.circleTransitionsExist;
    }

    public final boolean getMyAreasExist() {
        return this.myAreasExist;
    }

    public final boolean getInvitesExist() {
        return this.invitesExist;
    }

    @Override
    public final boolean equals(Object other) {
        // All eleven flags are primitive booleans, so plain == comparisons suffice and no null
        // case arises.
        if (this != other) {
            if (other instanceof NewDataResponse) {
                NewDataResponse that = (NewDataResponse)other;
                if (this.alertsExist == that.alertsExist && this.friendsExist == that.friendsExist && this.checkInsExist == that.checkInsExist && this.invitationsExist == that.invitationsExist && this.pushExist == that.pushExist && this.myCircleTransitionsExist == that.myCircleTransitionsExist && this.tasksExist == that.tasksExist && this.areasOnMeExist == that.areasOnMeExist && this.circleTransitionsExist == that.circleTransitionsExist && this.myAreasExist == that.myAreasExist && this.invitesExist == that.invitesExist) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Each flag counts as 1 or 0 and is folded as result * 31 + bit. All false gives 0. Only
        // invitesExist true gives 1, and only myAreasExist true gives 31.
        int result = this.alertsExist ? 1 : 0;
        result = result * 31 + (this.friendsExist ? 1 : 0);
        result = result * 31 + (this.checkInsExist ? 1 : 0);
        result = result * 31 + (this.invitationsExist ? 1 : 0);
        result = result * 31 + (this.pushExist ? 1 : 0);
        result = result * 31 + (this.myCircleTransitionsExist ? 1 : 0);
        result = result * 31 + (this.tasksExist ? 1 : 0);
        result = result * 31 + (this.areasOnMeExist ? 1 : 0);
        result = result * 31 + (this.circleTransitionsExist ? 1 : 0);
        result = result * 31 + (this.myAreasExist ? 1 : 0);
        return result * 31 + (this.invitesExist ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "NewDataResponse(alertsExist=" + this.alertsExist + ", friendsExist=" + this.friendsExist + ", checkInsExist=" + this.checkInsExist + ", invitationsExist=" + this.invitationsExist + ", pushExist=" + this.pushExist + ", myCircleTransitionsExist=" + this.myCircleTransitionsExist + ", tasksExist=" + this.tasksExist + ", areasOnMeExist=" + this.areasOnMeExist + ", circleTransitionsExist=" + this.circleTransitionsExist + ", myAreasExist=" + this.myAreasExist + ", invitesExist=" + this.invitesExist + ")";
    }
}
