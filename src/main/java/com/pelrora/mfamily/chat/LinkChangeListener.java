/*
 * Called when stored or cached link invites change.
 */
package com.pelrora.mfamily.chat;

public interface LinkChangeListener {

    void onChanged();
}
