/*
 * Single-method callback that receives a String name.
 */
package com.pelrora.mfamily.chat;

public interface NameListener {
    void onNameChanged(String name);
}
