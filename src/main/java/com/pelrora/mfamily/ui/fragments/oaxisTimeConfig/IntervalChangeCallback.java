/*
 * Callback the adapter fires after each tap on an interval row.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

interface IntervalChangeCallback {
    void onChanged();
}
