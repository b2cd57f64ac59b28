package com.pelrora.mfamily.ui.views;

/**
 * Told when the user picks a colour in a CircularColorPicker; the picker holds the new colour.
 */
public interface OnColorSelectedListener {

    /**
     * Takes no argument; read the chosen colour back from the picker.
     */
    void onColorSelected();
}
