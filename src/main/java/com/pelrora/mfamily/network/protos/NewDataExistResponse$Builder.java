/*
 * Collects the ten flag values of a NewDataExistResponse, each a nullable Boolean that stays null
 * until its setter runs, and turns them into an immutable message in build(). Setters return the
 * builder so calls can be chained. build() refuses to create a message while any of the nine
 * required flags is unset, and only new_todo_task_exist may stay null. The protocol adapter fills
 * one of these while decoding, and the message's newBuilder() fills one from an existing message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

/**
 * Fields are declared in alphabetical order, but build() passes them to the constructor in tag
 * order 1 to 10, so a new field must be placed by its tag in that call, not by its position here.
 */
public final class NewDataExistResponse$Builder extends Message.Builder<NewDataExistResponse, NewDataExistResponse$Builder> {
    public Boolean new_alerts_exist;

    public Boolean new_areas_on_me_exist;

    public Boolean new_checkins_exist;

    public Boolean new_circle_transitions_exist;

    public Boolean new_friends_exist;

    public Boolean new_invitations_exist;

    public Boolean new_invites_exist;

    public Boolean new_my_areas_exist;

    public Boolean new_my_circle_transitions_exist;

    public Boolean new_todo_task_exist;

    /**
     * Every setter stores its argument as given, null included, and returns this; a later call for
     * the same flag overwrites the earlier value.
     */
    public final NewDataExistResponse$Builder new_invitations_exist(Boolean bool) {
        this.new_invitations_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_invites_exist(Boolean bool) {
        this.new_invites_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_my_areas_exist(Boolean bool) {
        this.new_my_areas_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_areas_on_me_exist(Boolean bool) {
        this.new_areas_on_me_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_alerts_exist(Boolean bool) {
        this.new_alerts_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_checkins_exist(Boolean bool) {
        this.new_checkins_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_my_circle_transitions_exist(Boolean bool) {
        this.new_my_circle_transitions_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_circle_transitions_exist(Boolean bool) {
        this.new_circle_transitions_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_todo_task_exist(Boolean bool) {
        this.new_todo_task_exist = bool;
        return this;
    }

    public final NewDataExistResponse$Builder new_friends_exist(Boolean bool) {
        this.new_friends_exist = bool;
        return this;
    }

    @Override
    public final NewDataExistResponse build() {
        // Every flag except new_todo_task_exist, the one optional field, is checked here. For
        // example, a builder with all flags set but new_friends_exist fails, and the thrown
        // exception names new_friends_exist.
        if (this.new_invitations_exist == null || this.new_invites_exist == null || this.new_my_areas_exist == null || this.new_areas_on_me_exist == null || this.new_alerts_exist == null || this.new_checkins_exist == null || this.new_my_circle_transitions_exist == null || this.new_circle_transitions_exist == null || this.new_friends_exist == null) {
            throw Internal.missingRequiredFields(this.new_invitations_exist, "new_invitations_exist", this.new_invites_exist, "new_invites_exist", this.new_my_areas_exist, "new_my_areas_exist", this.new_areas_on_me_exist, "new_areas_on_me_exist", this.new_alerts_exist, "new_alerts_exist", this.new_checkins_exist, "new_checkins_exist", this.new_my_circle_transitions_exist, "new_my_circle_transitions_exist", this.new_circle_transitions_exist, "new_circle_transitions_exist", this.new_friends_exist, "new_friends_exist");
        }
        // buildUnknownFields() carries forward any unrecognized tags added during decoding or
        // copied in by newBuilder().
        return new NewDataExistResponse(this.new_invitations_exist, this.new_invites_exist, this.new_my_areas_exist, this.new_areas_on_me_exist, this.new_alerts_exist, this.new_checkins_exist, this.new_my_circle_transitions_exist, this.new_circle_transitions_exist, this.new_todo_task_exist, this.new_friends_exist, buildUnknownFields());
    }
}
