/*
 * Receives the TimeInterval of the row the user tapped.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

interface IntervalItemListener {
    void onItemSelected(TimeInterval timeInterval);
}
