/*
 * Receives a day index, with 0 for Sunday, and the requested new selected state.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

interface DayToggleListener {

    void onDayToggled(int index, boolean enabled);
}
