package com.pelrora.mfamily.chat;

/**
 * Listener type of CircleManager's membership set; nothing registers one yet.
 */
public interface RefreshListener {
}
