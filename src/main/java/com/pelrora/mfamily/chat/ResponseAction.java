/*
 * Hands a retrofit response of member locations to LocationController, always with the flag false,
 * since the only constructor sets it that way.
 */
package com.pelrora.mfamily.chat;

import retrofit2.Response;

import rx.functions.Action1;

final class ResponseAction implements Action1 {

    private final LocationController controller;
    private final boolean flag;

    @Override
    public final void call(Object response) {
        this.controller.processMemberLocations(this.flag, (Response) response);
    }

    ResponseAction(LocationController controller) {
        this.controller = controller;
        this.flag = false;
    }
}
