/*
 * Callback with no arguments; invoke does not use the type parameter.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

interface VoidCallback<T> {
    void invoke();
}
