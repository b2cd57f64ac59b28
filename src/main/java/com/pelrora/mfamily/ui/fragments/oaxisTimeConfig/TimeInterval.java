/*
 * One selectable row. minutes and value both start as the given number, label is the text shown,
 * and selected starts false.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

public final class TimeInterval {
    int minutes;
    int value;
    String label;
    boolean selected;

    public TimeInterval(int minutes, String label) {
        this.minutes = minutes;
        this.value = minutes;
        this.label = label;
        this.selected = false;
    }
}
