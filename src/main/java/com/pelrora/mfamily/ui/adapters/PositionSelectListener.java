/*
 * Callback through which a listener receives the integer position that was selected.
 */
package com.pelrora.mfamily.ui.adapters;

public interface PositionSelectListener {
	void onPositionSelected(int position);
}
