/*
 * Callback that receives the adapter position of a clicked user row.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

public interface UserClickListener {
    void onItemClick(int position);
}
