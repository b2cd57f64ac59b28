/*
 * Receives tap and long-press events, each with the MessageRow involved.
 */
package com.pelrora.mfamily.ui.adapters;

public interface ItemClickListener3 {
    void onItemClick(MessageRow messageRow);

    void onItemLongClick(MessageRow messageRow);
}
