/*
 * Reports the outcome of cancelling one link invite on the server.
 */
package com.pelrora.mfamily.chat;

public interface LinkInviteCallback {

    void onSuccess();

    void onFailure();
}
