package com.pelrora.mfamily.chat;

/**
 * Listener type of CircleManager's circle-update set; nothing registers one yet.
 */
public interface CircleUpdateListener {
}
