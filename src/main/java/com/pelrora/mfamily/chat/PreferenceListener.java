/*
 * Listener told when a named preference changes, with the affected key.
 */
package com.pelrora.mfamily.chat;

public interface PreferenceListener {

    void onPreferenceChanged(String preference, String key);
}
