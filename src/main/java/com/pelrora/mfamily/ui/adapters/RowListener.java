/*
 * Callback that receives a contact row after that row has been updated.
 */
package com.pelrora.mfamily.ui.adapters;

public interface RowListener {
    void onRowUpdated(ContactRow contactRow);
}
