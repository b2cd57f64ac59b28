/*
 * Receives a picked time in seconds, the unit the settings' start and end values use.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

interface TimeChosenCallback {
    void onTimeChosen(int timeInSeconds);
}
