/*
 * Callback interface taking a MessageRow through onItemMenuClick.
 */
package com.pelrora.mfamily.ui.adapters;

public interface ItemMenuListener {
    void onItemMenuClick(MessageRow messageRow);
}
