package com.pelrora.mfamily.chat;

import retrofit2.Response;

import rx.c.b_2;

/**
 * Passes each response to processMemberLocations, with the flag always set to false.
 */
final class ResponseAction implements b_2 {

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
