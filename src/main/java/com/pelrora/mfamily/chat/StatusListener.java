/*
 * Callbacks with a code, a message and a flag, or a code and a flag.
 */
package com.pelrora.mfamily.chat;

public interface StatusListener {
    void onStatus(int code, String message, boolean flag);

    void onFlag(int code, boolean flag);
}
