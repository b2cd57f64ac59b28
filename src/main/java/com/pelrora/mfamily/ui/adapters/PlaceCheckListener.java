package com.pelrora.mfamily.ui.adapters;

/**
 * Reports a check change together with the adapter it came from.
 */
public interface PlaceCheckListener {
    void onItemChecked(TodoListAdapter adapter, boolean isChecked);
}
