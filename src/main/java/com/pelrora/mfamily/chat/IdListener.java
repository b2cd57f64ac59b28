/*
 * Single-method callback that receives one long id.
 */
package com.pelrora.mfamily.chat;

public interface IdListener {
    void onIdReceived(long id);
}
