package com.pelrora.mfamily.chat;

import retrofit2.Response;
import rx.functions.Action1;

/**
 * Hands the last locations of all members (not only the family circle's) to the controller.
 */
final class MemberLocationsHandler implements Action1<Response> {
    private final LocationController controller;

    MemberLocationsHandler(LocationController controller) {
        this.controller = controller;
    }

    /**
     * The false flag sets this apart from the family-circle load; the response is passed on
     * unread.
     */
    @Override
    public final void call(Response response) {
        controller.processMemberLocations(false, response);
    }
}
