/*
 * Receives true when at least one circle is selected and false otherwise.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

interface SelectionChangeListener {
    void onSelectionChanged(boolean enable);
}
