/*
 * Callback that receives a single long id through onIdReceived.
 */
package com.pelrora.mfamily.chat;

public interface IdCallback {
    void onIdReceived(long id);
}
